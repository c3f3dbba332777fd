// Stand-in for a transport library's event priority: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package l3;

public enum a_2 {
    DEFAULT, VERY_LOW, HIGHEST;

    /** The priority stored as this number. */
    public static a_2 b(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
