// Stand-in for a transport library's transport context: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package d3;

public class k_2 {
    public final String backendName;
    public final byte[] extras;
    public final l3.a_2 priority;

    public k_2(String backendName, byte[] extras, l3.a_2 priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    /** A new builder. */
    public static c_2.a_2 a() {
        return new c_2.a_2();
    }
}
