// Stand-in for a transport library's SQLite event store: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package i3;

import android.database.Cursor;

public final class l_2 {
    /** The store's default encoding. */
    public static final a3.b_2 k = new a3.b_2("proto");

    /** A function applied to a database, a cursor or an error. */
    public interface a_2 {
        Object apply(Object obj);
    }

    /** Applies the function to the cursor and closes it. */
    public static Object j(Cursor cursor, a_2 function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
