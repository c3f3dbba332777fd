/*
 * Tests MainActivity's home features against the local backend: the stream player, station info
 * and link buttons, ad rotation, drawer navigation and the offline screen. Each test starts from
 * an activity whose setup waited for the player to start, an ad URL and the current photo, so
 * replies from other threads have arrived before any assertion.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import br.painelstream2.esperancaparaviver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    private MainActivity main;
    private ShadowApplication app;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // These three values are filled from separate replies, so waiting on all of them keeps
        // tests from reading half-loaded state.
        idleUntil(() -> main.playerStarted && main.adUrl != null && main.currentPhoto.getDrawable() != null);
    }

    @Test
    public void streamStartsAndRefreshReplacesThePlayer() {
        MediaPlayer first = main.player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        main.refreshPlayer();
        // The old player must be released (END) before a new one is assigned, and the new one must
        // be opened on the same stream address.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotSame(first, main.player);
        idleUntil(() -> main.playerStarted);
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(BASE + "stream"), shadowOf(main.player).getDataSource());
    }

    @Test
    public void stationInfoIsStoredShownAndLinksOpen() {
        // The expected values come from the backend stubs; the activity stores them in preferences
        // as well as showing them.
        assertEquals("https://twitter.com/radioexemplo", main.preferences.getString("RED_TWITTER", null));
        assertEquals("06:00", main.preferences.getString("CURRENT_PROGRAMATION_START_TIME", null));
        assertEquals("Show da Manhã", main.currentProgramText.getText().toString());
        assertEquals("Ana Souza", main.currentPresenterText.getText().toString());

        main.findViewById(R.id.btn_twitter).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call sees only
        // newer starts.
        assertEquals(Uri.parse("https://twitter.com/radioexemplo"), app.getNextStartedActivity().getData());

        // No YouTube app: the link falls back to any handler.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/radioexemplo"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        // Only this package-less view intent resolves, so the app-specific first attempt fails and
        // the fallback intent is the one recorded.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(browser, info);
        main.findViewById(R.id.btn_youtube).performClick();
        Intent opened = app.getNextStartedActivity();
        assertEquals(browser.getData(), opened.getData());
        assertNull(opened.getPackage());
        // No app for the Twitter link: the user is told so.
        main.findViewById(R.id.btn_twitter).performClick();
        assertEquals("Nenhum aplicativo abre este link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsRotateAndATapOpensTheAdShown() {
        // The rotation timer is cancelled and the index reset, so only the four manual runs below
        // move the ads, starting from a known position.
        main.adRotationScheduler.timer.cancel();
        main.adIndex = 0;
        // Three ads and then the first again: the fourth run wraps around to the start of the
        // list.
        String[] expected = {"https://example.com/padaria", "https://example.com/autopecas", "https://example.com/farmacia", "https://example.com/padaria"};
        for (String url : expected) {
            new AdRotationTask(main.adRotationScheduler).run();
            assertEquals(url, main.adUrl);
        }
        // After the fourth run the first ad is shown again, and the tap opens that current URL.
        main.adImageThree.performClick();
        assertEquals(Uri.parse(expected[3]), app.getNextStartedActivity().getData());
    }

    @Test
    public void drawerEntriesShowTheirScreensAndOpenTheForms() {
        // Each pair is a drawer entry and the ViewFlipper child it must show. The titles array
        // lines up by index, and the last entry returns home to child 0.
        int[][] entries = {{R.id.menu_programacao, 1}, {R.id.menu_pedidos, 2}, {R.id.menu_pedir, 3}, {R.id.menu_recados, 6}, {R.id.menu_recado, 7}, {R.id.menu_inicio, 0}};
        String[] titles = {"PROGRAMAÇÃO", "MEUS PEDIDOS", "PEDIDOS", "RECADOS", "DEIXE SEU RECADO", "INÍCIO"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i][0]).performClick();
            assertEquals(entries[i][1], main.viewFlipper.getDisplayedChild());
            assertEquals(entries[i][1], main.currentScreen);
            assertEquals(titles[i], main.currentTitle);
            assertEquals(titles[i], main.toolbarTitle.getText().toString());
        }
        main.findViewById(R.id.menu_novo_pedido).performClick();
        assertEquals(Novo_Pedido.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.menu_novo_recado).performClick();
        assertEquals(Novo_Recado.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkLocksTheAppAndItsReturnRestoresIt() {
        main.findViewById(R.id.menu_recados).performClick();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The shadow's network state is changed and the connectivity broadcast is sent by hand, so
        // the activity's receiver reads the new state.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> !main.isConnected);
        // While offline, the flipper shows child 14 with its own title, the drawer is locked
        // closed and the player is released.
        assertEquals(14, main.viewFlipper.getDisplayedChild());
        assertEquals("SEM CONEXÃO", main.toolbarTitle.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(Gravity.START));
        assertFalse(main.playerStarted);
        assertNull(main.player);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> main.playerStarted);
        assertTrue(main.isConnected);
        // Reconnection returns to child 6, the screen open before the loss, not to home.
        assertEquals(6, main.viewFlipper.getDisplayedChild());
        assertEquals("RECADOS", main.toolbarTitle.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(Gravity.START));
        assertNotNull(main.player);
    }
}
