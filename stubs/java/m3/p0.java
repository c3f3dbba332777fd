// Stand-in for a media library's player: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package m3;

public final class p0 {
    /** A listener of the player. */
    public interface b_2 {
        void e();

        void K(k_2 error);
    }
}
