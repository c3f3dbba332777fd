// Stand-in for a media library's listener set: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package c5;

public final class n {
    /** An event sent to one listener. */
    public interface a_2 {
        void b(Object listener);
    }
}
