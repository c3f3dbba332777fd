/*
 * Volley error listener whose handler does nothing, so any failed request ends without effect.
 */
package app.messages;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
