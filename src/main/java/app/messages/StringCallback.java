package app.messages;

public final class StringCallback implements y1.p_2.b_2 {

    // The response is ignored
    @Override
    public final void a(Object obj) {
        // The cast throws ClassCastException if anything other than a String is delivered.
        String response = (String) obj;
    }
}
