// Stand-in for a media library's DRM event dispatcher: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package r3;

public final class i_2 {
    /** One listener of the dispatcher. */
    public interface a_2 {
        void a();
    }
}
