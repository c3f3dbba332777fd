package br.com.dormelin;

import com.android.volley.Response;

import org.json.JSONArray;

import java.util.Timer;

/**
 * Receives the ads array and shows its entries in turn with AdRotationTask on a Timer.
 */
public final class AdRotationScheduler implements Response.Listener<JSONArray> {

    public final MainActivity mainActivity;
    public Timer timer;

    public AdRotationScheduler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onResponse(JSONArray ads) {
        mainActivity.adsArray = ads;
        mainActivity.adIndex = 0;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first ad shows at once, the next every 10 s.
        timer.schedule(new AdRotationTask(this), 0, 10000);
    }
}
