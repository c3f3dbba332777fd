// Stand-in for the error reporter's Android entry point: only the internal step that
// app.messages.MultiTaskCallback calls, which tags the options as Android's.
package io.sentry.android.core;

public final class SentryAndroid {
    private SentryAndroid() {
    }

    /** Marks the options as coming from an Android app. */
    public static void a(SentryAndroidOptions options) {
        options.setTag("os.name", "Android");
    }
}
