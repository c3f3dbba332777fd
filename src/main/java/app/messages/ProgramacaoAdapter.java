/*
 * Lists the schedule items of one day; each card shows the item's inicio, locutor and programa
 * texts and its photo, loaded with Picasso. A row is highlighted with white bold text on a green
 * background when the shown day is today and its inicio equals the CURRENT_PROGRAMATION_START_TIME
 * preference. A day given as a digit from 1 to 7 is turned into a Portuguese weekday name on the
 * first bind and kept in dayName.
 */
package app.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ProgramacaoAdapter extends RecyclerView.Adapter {

    public final class ProgramacaoViewHolder extends RecyclerView.ViewHolder {

        public ProgramacaoViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.linearLayout4);
            this.programa = itemView.findViewById(R.id.text_programacao_prog);
            this.locutor = itemView.findViewById(R.id.text_programacao_locutor);
            this.inicio = itemView.findViewById(R.id.text_programacao_inicio);
            this.foto = itemView.findViewById(R.id.image_programacao_foto);
            // Taken at creation, before any bind, so it holds the layout's own colours for undoing
            // a highlight on a reused holder.
            this.textColors = this.programa.getTextColors();
        }

        public final ConstraintLayout container;
        public final ImageView foto;
        public final TextView programa;
        public final TextView locutor;
        public final TextView inicio;
        public final ColorStateList textColors;
    }

    public ProgramacaoAdapter(MainActivity mainActivity, ArrayList<ProgramacaoItem> arrayList, String str) {
        this.programacoes = arrayList;
        this.context = mainActivity;
        // Read at every bind, so a changed start-time preference shows up the next time rows are
        // bound.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // "EEEE" in Portuguese, whatever the device's locale, yields names such as "domingo" for
        // the day match below. today is fixed when the adapter is built and does not change at
        // midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
        this.today = simpleDateFormat.format(new Date());
        // Any string is accepted. Only "1" to "7" are converted, and a day name must equal today
        // exactly to count.
        this.dayName = str;
    }

    @Override
    public final int getItemCount() {
        return this.programacoes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ProgramacaoViewHolder programacaoViewHolder = (ProgramacaoViewHolder) viewHolder;
        ProgramacaoItem programacaoItem = this.programacoes.get(position);
        String programa = programacaoItem.programa;
        String inicio = programacaoItem.inicio;
        String locutor = programacaoItem.locutor;

        // The day arrives as a number and is replaced by the weekday name that "EEEE" produces
        if (this.dayName.equals("1")) {
            // Example: "3" becomes "terça-feira". The field keeps the name, so later binds find no
            // digit and skip the conversion. Other values, such as "8", stay as they are and match
            // today only if equal to it.
            this.dayName = "domingo";
        } else if (this.dayName.equals("2")) {
            this.dayName = "segunda-feira";
        } else if (this.dayName.equals("3")) {
            this.dayName = "terça-feira";
        } else if (this.dayName.equals("4")) {
            this.dayName = "quarta-feira";
        } else if (this.dayName.equals("5")) {
            this.dayName = "quinta-feira";
        } else if (this.dayName.equals("6")) {
            this.dayName = "sexta-feira";
        } else if (this.dayName.equals("7")) {
            this.dayName = "s\u00e1bado";
        }
        // Highlights the programme that is on the air now
        if (this.today.equals(this.dayName) && inicio != null && this.preferences.getString("CURRENT_PROGRAMATION_START_TIME", null) != null && this.preferences.getString("CURRENT_PROGRAMATION_START_TIME", null).equals(inicio)) {
            programacaoViewHolder.inicio.setTextColor(this.context.getResources().getColor(R.color.branco));
            programacaoViewHolder.locutor.setTextColor(this.context.getResources().getColor(R.color.branco));
            programacaoViewHolder.programa.setTextColor(this.context.getResources().getColor(R.color.branco));
            ColorDrawable colorDrawable = new ColorDrawable(this.context.getResources().getColor(R.color.verd));
            programacaoViewHolder.container.setBackground(colorDrawable);
            programacaoViewHolder.inicio.setTypeface(null, Typeface.BOLD);
            programacaoViewHolder.locutor.setTypeface(null, Typeface.BOLD);
            programacaoViewHolder.programa.setTypeface(null, Typeface.BOLD);
        } else {
            // A reused holder loses the highlight of the row it showed before.
            programacaoViewHolder.inicio.setTextColor(programacaoViewHolder.textColors);
            programacaoViewHolder.locutor.setTextColor(programacaoViewHolder.textColors);
            programacaoViewHolder.programa.setTextColor(programacaoViewHolder.textColors);
            // null removes the container's background entirely, not only the green highlight.
            programacaoViewHolder.container.setBackground(null);
            programacaoViewHolder.inicio.setTypeface(null, Typeface.NORMAL);
            programacaoViewHolder.locutor.setTypeface(null, Typeface.NORMAL);
            programacaoViewHolder.programa.setTypeface(null, Typeface.NORMAL);
        }
        programacaoViewHolder.inicio.setText(inicio);
        programacaoViewHolder.locutor.setText(locutor);
        programacaoViewHolder.programa.setText(programa);
        // Each bind starts a new Picasso load into the same ImageView, which replaces any load
        // still pending for that view; noFade shows the image without a fade-in.
        RequestCreator request = Picasso.with(this.context).load(programacaoItem.fotoUrl);
        request.noFade();
        // A 0-degree rotation about pivot (0, 0) leaves the image as it is.
        request.rotate(0f, 0f, 0f);
        request.into(programacaoViewHolder.foto);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // The card is not attached here because RecyclerView adds it.
        return new ProgramacaoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.card_programacao, recyclerView, false));
    }

    /**
     * Not final because onBindViewHolder overwrites a numeric day with its name.
     */
    public String dayName;
    public final String today;
    public final Context context;
    public final SharedPreferences preferences;
    public final ArrayList<ProgramacaoItem> programacoes;
}
