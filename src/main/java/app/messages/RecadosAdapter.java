/*
 * Lists messages in card_recados cards: text messages show their text, and messages with an audio
 * link show a play button instead. Each bind gives the button a new AudioPlayClickListener. All of
 * them share the playing and playingRow fields here, so a tap while a clip plays stops it rather
 * than starting a second one.
 */
package app.messages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

import java.util.ArrayList;

public final class RecadosAdapter extends RecyclerView.Adapter {

    public final class RecadosViewHolder extends RecyclerView.ViewHolder {

        public RecadosViewHolder(View itemView) {
            super(itemView);
            this.playButton = (ImageButton) itemView.findViewById(R.id.imageButton_play);
            this.audioUrl = (TextView) itemView.findViewById(R.id.text_audio_url);
            this.data = (TextView) itemView.findViewById(R.id.text_recados_data);
            this.nome = (TextView) itemView.findViewById(R.id.text_recados_nome);
            this.recado = (TextView) itemView.findViewById(R.id.text_recados_recado);
        }

        public final ImageButton playButton;
        public final TextView audioUrl;
        public final TextView data;
        public final TextView nome;
        public final TextView recado;
    }

    public RecadosAdapter(MainActivity mainActivity, ArrayList<RecadoItem> arrayList) {
        this.playing = Boolean.FALSE;
        this.context = mainActivity;
        this.recados = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.recados.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecadosViewHolder recadosViewHolder = (RecadosViewHolder) holder;
        RecadoItem recadoItem = this.recados.get(position);
        final String link = recadoItem.link;
        // link must not be null, because it is logged and then tested with isEmpty. Every bind
        // writes it to the log at error level under the tag "rec_link".
        Log.e("rec_link", link);
        // Text messages show the text, audio messages show the play button
        if (link.isEmpty()) {
            recadosViewHolder.recado.setVisibility(View.VISIBLE);
            recadosViewHolder.playButton.setVisibility(View.GONE);
        } else {
            recadosViewHolder.recado.setVisibility(View.GONE);
            recadosViewHolder.playButton.setVisibility(View.VISIBLE);
            // Set only for audio rows, so a reused holder showing a text row keeps its previous
            // item's link in this view.
            recadosViewHolder.audioUrl.setText(link);
        }
        // Replaces the listener from any earlier bind of this holder. A playingRow captured before
        // still points at this holder, so stopping it resets whatever row the holder now shows.
        recadosViewHolder.playButton.setOnClickListener(new AudioPlayClickListener(this, recadosViewHolder, link));
        recadosViewHolder.nome.setText(recadoItem.nome);
        recadosViewHolder.data.setText(recadoItem.data);
        recadosViewHolder.recado.setText(recadoItem.recado);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.card_recados, recyclerView, false);
        return new RecadosViewHolder(inflate);
    }

    public final ArrayList<RecadoItem> recados;

    /**
     * Starts FALSE. AudioPlayClickListener sets it TRUE when playback starts and FALSE on stop,
     * completion or failure.
     */
    public Boolean playing;
    /**
     * Null until the first playback; it is read only while playing is TRUE.
     */
    public AudioPlayClickListener playingRow;
    public final Context context;
}
