/*
 * Rotates one advertisement per timer run. Each run takes the entry of the activity's adsArray at
 * adIndex, stores its PUB_URL in adUrl, and has Picasso load its PUB_IMAGEM into the five ad image
 * views plus the view with id image_ad_one. JSON is read on the timer's thread, and all view work
 * is posted to the main looper. adIndex lives on the activity and moves by one per run, so the
 * activity and this task share the rotation position.
 */
package br.com.dormelin;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import br.painelstream2.esperancaparaviver.R;

import com.squareup.picasso.Picasso;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRotationTask extends TimerTask {

    /**
     * Route to the activity: run() and the posted runnables reach adsArray, adIndex, adUrl and the
     * image views through it.
     */
    public final AdRotationScheduler scheduler;

    public AdRotationTask(AdRotationScheduler adRotationScheduler) {
        this.scheduler = adRotationScheduler;
    }

    @Override
    public final void run() {
        MainActivity host = this.scheduler.mainActivity;

        // Wrap-around case: it shows entry 0 and leaves adIndex at 1 after the increment. With
        // three ads the runs show entries 0, 1 and 2, then entry 0 again at adIndex 3, so the
        // cycle repeats. With an empty array getJSONObject(0) throws, nothing changes on screen
        // and adIndex stays at 1, so every later run lands here.
        if (host.adIndex >= host.adsArray.length()) {
            host.adIndex = 0;

            // Final so the anonymous Runnable can capture it. The post sits inside the same try,
            // so a missing key skips the image update.
            final String imageURL;
            try {

                JSONObject json;
                json = host.adsArray.getJSONObject(0);
                json.getString("PUB_NOME");
                // adUrl is set before PUB_IMAGEM is read, so an entry that lacks only the image
                // changes the link while the pictures stay as they were.
                host.adUrl = json.getString("PUB_URL");
                imageURL = json.getString("PUB_IMAGEM");

                try {

                    // TimerTask.run executes on the Timer's own thread, and views may only be
                    // touched on the main thread, so the Picasso calls are handed to a Handler on
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // 1
                            ImageView imageThree;

                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageOne);

                            // Looked up by id inside the runnable, not kept in a field like the
                            // other five views, and given the same image.
                            imageThree = scheduler.mainActivity.findViewById(R.id.image_ad_one);

                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(imageThree);

                            // 2
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageTwo);
                            //3
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageThree);
                            //4
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageFour);
                            //5
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageFive);


                        }
                    });
                } catch (Exception e) {
                }

            } catch (JSONException e) {
            }

            // Runs even when parsing failed, so a broken entry is passed over on the next run and
            // not retried.
            host.adIndex++;
        } else {

            final String imageURL;
            try {

                JSONObject json;
                // Here adIndex is below the array length, so only a non-object entry or a missing
                // key ends in the silent catch.
                json = host.adsArray.getJSONObject(host.adIndex);
                json.getString("PUB_NOME");
                host.adUrl = json.getString("PUB_URL");
                imageURL = json.getString("PUB_IMAGEM");

                try {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // 1
                            ImageView imageThree;

                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageOne);

                            imageThree = scheduler.mainActivity.findViewById(R.id.image_ad_one);

                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(imageThree);

                            // 2
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageTwo);
                            //3
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageThree);
                            //4
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageFour);
                            //5
                            Picasso.with(scheduler.mainActivity.getApplicationContext())
                                    .load(imageURL)
                                    .into(scheduler.mainActivity.adImageFive);


                        }
                    });
                } catch (Exception e) {
                }

            } catch (JSONException e) {
            }

            // Once this reaches the length, the next run takes the wrap-around branch.
            host.adIndex++;

        }


    }
}
