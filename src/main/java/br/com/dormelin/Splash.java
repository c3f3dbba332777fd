/*
 * Splash screen. It subscribes this install to the messaging topic "only" plus the door string,
 * sets the background from APP_BG_TIPO, and opens MainActivity after 1.5 seconds. It finishes
 * itself on pause, so it does not stay in the back stack.
 */
package br.com.dormelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.painelstream2.esperancaparaviver.R;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.splash);

		// SplashCompleteListener receives the subscription result. The delayed start does not wait
		// for it.
		FirebaseMessaging.getInstance().subscribeToTopic("only"+getString(R.string.door))
				.addOnCompleteListener(new SplashCompleteListener());

        ConstraintLayout viw = findViewById(R.id.splash_viw);
        // Only types "1" and "2" set a background here, so "3" keeps the layout's default.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
           viw.setBackground(ContextCompat.getDrawable(Splash.this, R.drawable.fundo));

        }else  if(getString(R.string.APP_BG_TIPO).equals("2")){
			viw.setBackground(ContextCompat.getDrawable(Splash.this, R.drawable.fundo));
        }

		new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // If MainActivity is already in the task, the activities above it are closed and a
                // second copy is not stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityIfNeeded(intent, 0);
            }
        }, 1500);

	}

	@Override
    public final void onResume() {
        super.onResume();


    }

	@Override
	public final void onPause() {
		super.onPause();
		// Any pause, whether MainActivity coming up or the user leaving early, finishes the
		// splash, so Back never returns to it.
		this.finish();


	}

}
