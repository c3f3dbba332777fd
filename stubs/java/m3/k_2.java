// Stand-in for a media library's playback error: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package m3;

public final class k_2 extends Exception {
    public final int type;
    public final int errorCode;

    public k_2(int type, Throwable cause, int errorCode) {
        super(cause);
        this.type = type;
        this.errorCode = errorCode;
    }
}
