// Stand-in for the error reporter's Android options, whose Android module is not on this build's
// class path: the served io.sentry:sentry options with nothing added.
package io.sentry.android.core;

import io.sentry.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {
}
