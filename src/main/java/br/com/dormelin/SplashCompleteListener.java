/*
 * Completion callback for the splash screen's topic subscription. It only queries the task's
 * success flag, and the app does nothing with it.
 */
package br.com.dormelin;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SplashCompleteListener implements OnCompleteListener<Void> {

    public SplashCompleteListener() {
    }

    @Override
    public final void onComplete(Task<Void> taskResult) {
        taskResult.isSuccessful();
    }
}
