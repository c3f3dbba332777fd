/*
 * Runs the app from its launch screen and prints what the home screen shows. Splash is created
 * first, the main looper clock moves on 1.5 s, and MainActivity is then built from the intent
 * StartRecorder caught. The wait ends once the programme text is filled and the first ad image has
 * a drawable, so the printed values come from the backend's replies.
 */
package br.com.dormelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.painelstream2.esperancaparaviver.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README): starts the backend stand-in, then the app from Splash, and prints
 * what MainActivity's home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.StartRecorder.class)
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Robolectric.buildActivity(Splash.class).setup();
        // Only the main looper clock moves here, so work Splash posted with a delay of up to 1.5 s
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartRecorder.started).setup().get();
        idleUntil(() -> main.currentProgramText.getText().length() > 0 && main.adImageOne.getDrawable() != null);
        System.out.println("== " + main.getString(R.string.app_name) + " ==");
        System.out.println("Title:      " + main.toolbarTitle.getText());
        System.out.println("Programme:  " + main.currentProgramText.getText() + " with " + main.currentPresenterText.getText()
                + ", from " + main.currentStartText.getText());
        System.out.println("Ad shown:   " + main.adUrl + " (image " + (main.adImageOne.getDrawable() != null ? "loaded" : "loading") + ")");
        System.out.println("Stream:     " + (main.playerStarted ? "playing " : "stopped ") + main.getString(R.string.URL_STREAM));
    }
}
