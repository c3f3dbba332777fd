// Stand-in for a media library's playback timeout: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package m3;

public final class x_2 extends RuntimeException {
    public final int operation;

    public x_2(int operation) {
        super("Player operation timed out: " + operation);
        this.operation = operation;
    }
}
