package app.messages;

/**
 * Error responses end here with no effect on the screen.
 */
public final class EmptyErrorListener implements y1.p_2.a_2 {
    @Override
    public final void f(y1.t error) {
    }
}
