// Stand-in for a media library's codec description: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package d4;

public final class l_2 {
    /** The codec's name. */
    public final String a;

    public l_2(String name) {
        this.a = name;
    }
}
