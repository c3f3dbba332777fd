// Stand-in for a media library's device utilities: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package c5;

import android.os.Build;

public final class d0_2 {
    /** The device's API level; not final, so a test can stand for a device older than its host. */
    public static int a = Build.VERSION.SDK_INT;
}
