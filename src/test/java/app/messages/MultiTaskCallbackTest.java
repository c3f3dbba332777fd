/*
 * Exercises MultiTaskCallback, whose int constructor argument selects which behaviour a call gets;
 * each test builds instances with the values it needs. The first test drives it as the error
 * listener of the pedidos list request. The others call its methods directly, using Robolectric's
 * package manager, an in-memory SQLite database, a MatrixCursor and hand-made listeners, and
 * compare the results with fixed values.
 */
package app.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dormelin.AppTestBase;
import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import io.sentry.android.core.SentryAndroidOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskCallbackTest extends AppTestBase {

    @Test
    public void pedidosListErrorsGoToMultiTaskCallbackAndPassWithoutEffect() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_pedidos).performClick();
        List<Request<?>> lista = new ArrayList<>();
        // A filter that always returns false cancels nothing, so cancelAll serves only to walk the
        // queue and collect the requests for the list URL.
        main.requestQueue.cancelAll(r -> {
            if (r.getUrl().equals(main.getString(R.string.URL_PEDIDOS_LISTA))) lista.add(r);
            return false;
        });
        assertTrue(lista.get(0).getErrorListener() instanceof MultiTaskCallback);
        // Two different error types are delivered to the same request; the assertions after them
        // show that neither changes the screen or the title set by the menu click.
        lista.get(0).deliverError(new TimeoutError());
        lista.get(0).deliverError(new VolleyError("offline"));
        assertEquals(2, main.viewFlipper.getDisplayedChild());
        assertEquals("MEUS PEDIDOS", main.toolbarTitle.getText().toString());
    }

    @Test
    public void dGivesTargetSdkForKind24AndTheFormFactorOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        // targetSdkVersion is set on the shared application info here, which is where the expected
        // "30" comes from.
        context.getApplicationInfo().targetSdkVersion = 30;
        assertEquals("30", new MultiTaskCallback(24).d(context));

        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // One instance is reused while features accumulate. Each setSystemFeature leaves the
        // earlier features on, so every expected value is checked with all previously added
        // features still present.
        MultiTaskCallback formFactor = new MultiTaskCallback(0);
        assertEquals("", formFactor.d(context));
        pm.setSystemFeature("android.hardware.type.embedded", true);
        assertEquals("embedded", formFactor.d(context));
        pm.setSystemFeature("android.hardware.type.automotive", true);
        assertEquals("auto", formFactor.d(context));
        pm.setSystemFeature("android.hardware.type.watch", true);
        assertEquals("watch", formFactor.d(context));
        pm.setSystemFeature("android.hardware.type.television", true);
        assertEquals("tv", formFactor.d(context));
    }

    @Test
    public void eRanksSoftwareDecodersFirstAndTheRawMtkDecoderLastBeforeApi26() {
        MultiTaskCallback rank = new MultiTaskCallback(0);
        assertEquals(1, rank.e(new d4.l_2("OMX.google.aac.decoder")));
        assertEquals(1, rank.e(new d4.l_2("c2.android.mp3.decoder")));
        assertEquals(0, rank.e(new d4.l_2("OMX.qcom.audio.decoder.aac")));
        assertEquals(0, rank.e(new d4.l_2("OMX.MTK.AUDIO.DECODER.RAW")));
        // The static value is shared across tests, so it is saved and written back in finally,
        // even when an assertion fails.
        int host = c5.d0_2.a;
        try {
            c5.d0_2.a = 25;
            assertEquals(-1, rank.e(new d4.l_2("OMX.MTK.AUDIO.DECODER.RAW")));
            assertEquals(1, rank.e(new d4.l_2("OMX.google.raw.decoder")));
        } finally {
            c5.d0_2.a = host;
        }
    }

    @Test
    public void applyListsContextsWithEventsThrowsOnTimeoutAndStepsACursor() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)");
        db.execSQL("CREATE TABLE events (context_id INTEGER)");
        // Context 2 has no rows in events, so the expected list holds only contexts 1 and 3.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, 'AQI='), (2, 'idle', 0, NULL), (3, 'log', 1, NULL)");
        db.execSQL("INSERT INTO events VALUES (1), (1), (3)");
        List<String> found = new ArrayList<>();
        for (Object o : (List<?>) new MultiTaskCallback(2).apply(db)) {
            d3.k_2 c = (d3.k_2) o;
            // The expression is already a String after the length, so two bytes with values 1 and
            // 2 print as "2:12" rather than being summed.
            found.add(c.backendName + " " + c.priority + " " + (c.extras == null ? null : c.extras.length + ":" + c.extras[0] + c.extras[1]));
        }
        // Sorting removes any dependence on the order in which the result lists the contexts.
        Collections.sort(found);
        assertEquals(List.of("cct HIGHEST 2:12", "log VERY_LOW null"), found);

        Throwable cause = new IllegalStateException("locked");
        j3.a_2 timeout = assertThrows(j3.a_2.class, () -> new MultiTaskCallback(3).apply(cause));
        assertEquals("Timed out while trying to open db.", timeout.getMessage());
        // assertSame requires the very cause object passed in, not an equal or rewrapped one.
        assertSame(cause, timeout.getCause());

        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new Object[]{1});
        MultiTaskCallback step = new MultiTaskCallback(0);
        // The cursor has one row: the first call can move onto it and the second finds no further
        // row, so the results are true and then false.
        assertEquals(true, step.apply(cursor));
        assertEquals(false, step.apply(cursor));
    }

    @Test
    public void otherRolesCallTheirLibrariesTypes() {
        List<String> calls = new ArrayList<>();
        m3.p0.b_2 player = new m3.p0.b_2() {
            public void e() {
                calls.add("e");
            }

            public void K(m3.k_2 error) {
                calls.add("K " + error.type + " " + error.errorCode + " " + ((m3.x_2) error.getCause()).operation);
            }
        };
        // The anonymous listener records which of its methods run. The expected list shows
        // argument 7 leading to e, argument 0 leading to K with an error whose fields are printed,
        // and the lambda passed to accept running once.
        new MultiTaskCallback(7).b(player);
        new MultiTaskCallback(0).b(player);
        new MultiTaskCallback(0).accept((r3.i_2.a_2) () -> calls.add("drm"));
        assertEquals(List.of("e", "K 2 1003 1", "drm"), calls);

        MultiTaskCallback callback = new MultiTaskCallback(0);
        assertTrue(callback.apply_2("entry"));
        assertFalse(callback.apply_2(new s4.b_2() {}));
        // No assertion follows; the call only has to return without throwing.
        callback.a();

        SentryAndroidOptions options = new SentryAndroidOptions();
        // The test expects configure to set the os.name tag to "Android" on the options it is
        // given.
        callback.configure(options);
        assertEquals("Android", options.getTags().get("os.name"));
    }
}
