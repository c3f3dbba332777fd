/*
 * Switches MainActivity between online and offline states on each connectivity broadcast, using
 * isConnected to tell a reconnection from a repeat broadcast while already online.
 */
package app.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.dormelin.MainActivity;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public NetworkChangeReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        MainActivity mainActivity = this.activity;
        if (networkInfo != null) {
            // Runs once per change from offline to online. It refreshes the player, refreshes it
            // again if playerStarted is still false, restores currentTitle, unlocks the drawer (0
            // is LOCK_MODE_UNLOCKED) and shows currentScreen.
            if (!mainActivity.isConnected) {
                mainActivity.isConnected = Boolean.TRUE;
                mainActivity.refreshPlayer();
                if (!mainActivity.playerStarted) {
                    mainActivity.refreshPlayer();
                }
                mainActivity.toolbarTitle.setText(mainActivity.currentTitle);
                mainActivity.drawerLayout.setDrawerLockMode(0);
                mainActivity.viewFlipper.setDisplayedChild(mainActivity.currentScreen);
                return;
            }
            // Already online, so only a player that has not started is refreshed.
            if (!mainActivity.playerStarted) {
                mainActivity.refreshPlayer();
                return;
            }
            return;
        }
        // No active network: 1 is LOCK_MODE_LOCKED_CLOSED, so the drawer stays shut, and the
        // flipper moves to child 14.
        mainActivity.drawerLayout.setDrawerLockMode(1);
        mainActivity.isConnected = Boolean.FALSE;
        mainActivity.toolbarTitle.setText("SEM CONEXÃO");
        mainActivity.refreshPlayer();
        mainActivity.viewFlipper.setDisplayedChild(14);
    }
}
