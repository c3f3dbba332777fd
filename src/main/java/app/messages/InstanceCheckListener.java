package app.messages;

/**
 * Receives error responses; the type test changes nothing, so errors pass without effect.
 */
public final class InstanceCheckListener implements y1.p_2.a_2 {
    @Override
    public final void f(y1.t error) {
        boolean matches = error instanceof y1.s_2;
    }
}
