package app.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import br.com.dormelin.MainActivity;

public final class TwitterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public TwitterClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Opens the RED_TWITTER link with any handler. There is no package preference; with no handler
     * the user is told so.
     */
    public final void onClick(View view) {
        int state = MainActivity.currentState;
        MainActivity mainActivity = this.activity;
        try {
            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.preferences.getString("RED_TWITTER", ""))));
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(mainActivity, "Nenhum aplicativo abre este link", Toast.LENGTH_SHORT).show();
        }
    }
}
