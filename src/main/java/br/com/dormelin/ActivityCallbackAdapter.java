package br.com.dormelin;

import i7.z_2;

/**
 * Both z_2 callbacks do nothing, and owner is only stored.
 */
public final class ActivityCallbackAdapter implements z_2 {

    public final ActivityCallbackHost owner;

    public ActivityCallbackAdapter(ActivityCallbackHost host) {
        owner = host;
    }

    @Override
    public final void a() {
        // No-op.
    }

    @Override
    public final void b() {
        // No-op.
    }
}
