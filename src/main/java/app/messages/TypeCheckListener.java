/*
 * Volley error listener that tests whether the error is a TimeoutError and returns without
 * changing any state or reporting the error.
 */
package app.messages;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class TypeCheckListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        boolean matches = error instanceof TimeoutError;
    }
}
