package app.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import br.com.dormelin.MainActivity;

public final class YoutubeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public YoutubeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Opens the RED_YOUTUBE link, first limited to the package "com.youtube.android". If nothing
     * there handles it, the link goes to any handler; with none the user is told so.
     */
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.preferences.getString("RED_YOUTUBE", "")));
        intent.setPackage("com.youtube.android");
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            try {
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.preferences.getString("RED_YOUTUBE", ""))));
            } catch (ActivityNotFoundException none) {
                Toast.makeText(mainActivity, "Nenhum aplicativo abre este link", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
