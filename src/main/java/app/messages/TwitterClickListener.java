package app.messages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.com.dormelin.MainActivity;

public final class TwitterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public TwitterClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Opens the RED_TWITTER link with any handler. There is no package preference and no catch, so
     * a missing handler throws out of onClick.
     */
    public final void onClick(View view) {
        int state = MainActivity.currentState;
        MainActivity mainActivity = this.activity;
        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.preferences.getString("RED_TWITTER", ""))));
    }
}
