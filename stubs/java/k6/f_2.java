// Stand-in for a component library's version extractor: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package k6;

import android.content.Context;

public interface f_2 {
    String d(Context context);
}
