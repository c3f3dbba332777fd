// Stand-in for a media library's codec lookup: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package d4;

import java.util.regex.Pattern;

public final class p_2 {
    /** Pattern of a codec profile string. */
    public static final Pattern a = Pattern.compile("^\\D?(\\d+)$");

    /** Scores a codec for ordering. */
    public interface f_2 {
        int e(Object codecInfo);
    }
}
