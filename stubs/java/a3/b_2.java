// Stand-in for a transport library's payload encoding: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package a3;

public final class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
