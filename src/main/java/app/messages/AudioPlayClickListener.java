/*
 * Toggles audio playback for one message row, using the adapter's playing flag and playingRow
 * field, which every row's listener shares. A tap while anything plays stops the player recorded
 * in playingRow, which may belong to another row, and restores that row's play button. Otherwise
 * the tap streams this row's URL with a new MediaPlayer, shows a red stop button and records this
 * listener as playingRow. When the clip ends, the completion callback resets this row's button and
 * clears the flag.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.painelstream2.esperancaparaviver.R;

import java.io.IOException;

public final class AudioPlayClickListener implements View.OnClickListener {

    /**
     * player stays null until a tap starts playback; holder and audioUrl come from the bind that
     * created this listener.
     */
    public AudioPlayClickListener(RecadosAdapter recadosAdapter, RecadosAdapter.RecadosViewHolder recadosViewHolder, String str) {
        this.adapter = recadosAdapter;
        this.holder = recadosViewHolder;
        this.audioUrl = str;
        this.player = null;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {

        RecadosAdapter recadosAdapter = this.adapter;
        boolean booleanValue = recadosAdapter.playing;
        RecadosAdapter.RecadosViewHolder recadosViewHolder = this.holder;
        // A tap while playing only stops and does not go on to start this row, so switching to
        // another clip takes a second tap.
        if (booleanValue) {
            // The tap stops the row that is playing, which may be another row than this one.
            recadosViewHolder = recadosAdapter.playingRow.holder;
            MediaPlayer mediaPlayer = recadosAdapter.playingRow.player;
            if (mediaPlayer != null) {
                // Errors from stop are ignored so the button is reset whatever state the player is
                // in; release also ends a player that is still preparing.
                try {
                    mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                mediaPlayer.release();
            }
            recadosAdapter.playing = Boolean.FALSE;
            recadosViewHolder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
            // mutate() gives this background its own state, so the tint below does not reach other
            // views that share the same drawable.
            recadosViewHolder.playButton.getBackground().mutate();
            Drawable background = DrawableCompat.wrap(recadosViewHolder.playButton.getBackground());
            DrawableCompat.setTint(background, ContextCompat.getColor(recadosAdapter.context, R.color.btn_active));
            recadosViewHolder.playButton.setBackground(background);
            return;
        }
        String url = this.audioUrl;
        // An empty link means a text-only message, and a tap on it does nothing.
        if (url.isEmpty()) {
            return;
        }
        try {
            MediaPlayer newPlayer = new MediaPlayer();
            // Kept in the field so the completion callback, the error path and a later stop
            // through playingRow can all reach it.
            this.player = newPlayer;
            newPlayer.setDataSource(url);
            // prepareAsync() returns at once, so a slow network does not hold up the screen; the
            // audio starts when it is ready.
            this.player.setOnPreparedListener(MediaPlayer::start);
            this.player.prepareAsync();
            // The callback resets this listener's own holder and releases this.player, the player
            // created by this tap.
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer completedPlayer) {
                    AudioPlayClickListener.this.holder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                    AudioPlayClickListener.this.holder.playButton.getBackground().mutate();
                    Drawable background = DrawableCompat.wrap(AudioPlayClickListener.this.holder.playButton.getBackground());
                    DrawableCompat.setTint(background, ContextCompat.getColor(AudioPlayClickListener.this.adapter.context, R.color.btn_active));
                    AudioPlayClickListener.this.holder.playButton.setBackground(background);
                    AudioPlayClickListener.this.adapter.playing = Boolean.FALSE;
                    AudioPlayClickListener.this.player.release();
                }
            });
            recadosViewHolder.playButton.setImageResource(R.drawable.ic_stop_black_24dp);
            recadosViewHolder.playButton.getBackground().mutate();
            Drawable background = DrawableCompat.wrap(recadosViewHolder.playButton.getBackground());
            DrawableCompat.setTint(background, ContextCompat.getColor(recadosAdapter.context, R.color.btn_red));
            recadosViewHolder.playButton.setBackground(background);
            recadosAdapter.playing = Boolean.TRUE;
            // From here on, a tap on any row stops this player first.
            recadosAdapter.playingRow = this;
        } catch (IOException ignored) {
            // setDataSource failed: the flag is cleared, the new player is released and a short
            // toast is shown. The button keeps its play look because it has not been changed yet.
            recadosAdapter.playing = Boolean.FALSE;
            this.player.release();
            Toast.makeText(recadosAdapter.context, "Não foi possível tocar o áudio", Toast.LENGTH_SHORT).show();
        }
    }

    public final RecadosAdapter adapter;
    public final String audioUrl;
    public final RecadosAdapter.RecadosViewHolder holder;
    public MediaPlayer player;
}
