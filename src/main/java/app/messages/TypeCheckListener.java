package app.messages;

/**
 * Error responses end here; the instanceof result is discarded, so no error type changes
 * behaviour.
 */
public final class TypeCheckListener implements y1.p_2.a_2 {
    @Override
    public final void f(y1.t error) {
        boolean matches = error instanceof y1.s_2;
    }
}
