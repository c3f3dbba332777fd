package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.StartRecorder.class)
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainActivityWithHomeFilledFromServer() {
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = StartRecorder.started;
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(0, main.viewFlipper.getDisplayedChild());
        assertEquals("INÍCIO", main.toolbarTitle.getText().toString());
        idleUntil(() -> main.currentProgramText.getText().length() > 0 && main.adUrl != null && main.playerStarted);
        assertTrue(main.currentProgramText.getText().length() > 0);
    }
}
