package br.com.dormelin;

import com.squareup.picasso.Callback;

/**
 * Both Picasso callbacks do nothing, and owner is only stored.
 */
public final class ActivityCallbackAdapter implements Callback {

    public final ActivityCallbackHost owner;

    public ActivityCallbackAdapter(ActivityCallbackHost host) {
        owner = host;
    }

    @Override
    public final void onSuccess() {
        // No-op.
    }

    @Override
    public final void onError() {
        // No-op.
    }
}
