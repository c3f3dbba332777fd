// Stand-in for an image library's callback holder: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package h7;

public final class f_2 {
    /** A marker that the callback may be handed to. */
    public interface a_2 {
    }
}
