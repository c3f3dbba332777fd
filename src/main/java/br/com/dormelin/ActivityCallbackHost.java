/*
 * Volley listener for the station info JSON object. It stores RED_TWITTER, RED_YOUTUBE and
 * PROG_INICIO in the activity's default shared preferences. It then fills the home screen's
 * programme texts and loads PROG_FOTO into the photo with Picasso.
 */
package br.com.dormelin;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the station's info: stores its social links and the current programme's start time,
 * and shows the current programme on the home screen.
 */
public final class ActivityCallbackHost implements Response.Listener<JSONObject> {

    public final MainActivity activity;

    public ActivityCallbackHost(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onResponse(JSONObject info) {
        try {
            // getString throws on a missing key, so if any of the three keys is absent nothing is
            // stored and no view changes. The empty catch below drops that error.
            activity.preferences.edit()
                    .putString("RED_TWITTER", info.getString("RED_TWITTER"))
                    .putString("RED_YOUTUBE", info.getString("RED_YOUTUBE"))
                    .putString("CURRENT_PROGRAMATION_START_TIME", info.getString("PROG_INICIO"))
                    .apply();
            // The start time goes both to preferences under CURRENT_PROGRAMATION_START_TIME and to
            // the home text.
            activity.currentProgramText.setText(info.getString("PROG_NOME"));
            activity.currentPresenterText.setText(info.getString("PROG_LOCUTOR"));
            activity.currentStartText.setText(info.getString("PROG_INICIO"));
            // Picasso reports the image result to an adapter built around this host, which keeps
            // its activity reference.
            Picasso.with(activity).load(info.getString("PROG_FOTO")).into(activity.currentPhoto, new ActivityCallbackAdapter(this));
        } catch (JSONException ignored) {
        }
    }
}
