// Stand-in for a media library's DRM session manager: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package r3;

public final class j_2 {
    /** A reference released by its holder. */
    public interface b_2 {
        void a();
    }
}
