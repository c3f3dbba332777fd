/*
 * Error listener taken by DeleteRequest; it only tests whether the Volley error is a TimeoutError
 * and changes no state.
 */
package app.messages;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class InstanceCheckListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        boolean matches = error instanceof TimeoutError;
    }
}
