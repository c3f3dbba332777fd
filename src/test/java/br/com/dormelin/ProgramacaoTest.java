package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.esperancaparaviver.R;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoTest extends AppTestBase {

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void todaysProgrammeHighlightsTheCurrentEntryAndTheDayButtonLoadsAnotherDay() throws Exception {
        Locale.setDefault(new Locale("pt", "BR"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.preferences.getString("CURRENT_PROGRAMATION_START_TIME", null) != null);
        RecyclerView list = main.programacaoRecyclerView;
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        main.findViewById(R.id.menu_programacao).performClick();
        JSONArray expected = new JSONArray(get("programacao?dia=" + today));
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == expected.length());
        int onAir = -1;
        for (int i = 0; i < expected.length(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_programacao_prog);
            assertEquals(expected.getJSONObject(i).getString("PROG_NOME"), name.getText().toString());
            boolean current = expected.getJSONObject(i).getString("PROG_INICIO").equals("06:00");
            onAir = current ? i : onAir;
            assertEquals(current, list.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) list.getChildAt(i).getBackground()).getColor() == ContextCompat.getColor(main, R.color.verd));
            assertEquals(current, name.getCurrentTextColor() == ContextCompat.getColor(main, R.color.branco));
        }
        // The holder of the entry on the air, reused for another, loses its highlight.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(reused, onAir);
        adapter.onBindViewHolder(reused, (onAir + 1) % expected.length());
        assertNull(reused.itemView.getBackground());
        assertNotEquals(ContextCompat.getColor(main, R.color.branco),
                ((TextView) reused.itemView.findViewById(R.id.text_programacao_prog)).getCurrentTextColor());
        ImageView photo = list.getChildAt(0).findViewById(R.id.image_programacao_foto);
        idleUntil(() -> photo.getDrawable() != null);

        // Another day, picked in the dialog: its list, with no highlight.
        int other = today % 7;
        main.findViewById(R.id.btn_dia).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, other, other);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONArray otherDay = new JSONArray(get("programacao?dia=" + (other + 1)));
        String first = otherDay.getJSONObject(0).getString("PROG_NOME");
        idleUntil(() -> list.getChildCount() > 0
                && ((TextView) list.getChildAt(0).findViewById(R.id.text_programacao_prog)).getText().toString().equals(first));
        assertEquals(otherDay.length(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotEquals(ContextCompat.getColor(main, R.color.branco),
                    ((TextView) list.getChildAt(i).findViewById(R.id.text_programacao_prog)).getCurrentTextColor());
        }
    }
}
