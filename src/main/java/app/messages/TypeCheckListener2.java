package app.messages;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Ignores every event. A TimeoutError returns early, and any other event falls through with the same empty
 * result.
 */
public final class TypeCheckListener2 implements Response.ErrorListener {
  @Override
  public final void onErrorResponse(VolleyError event) {
    if(event instanceof TimeoutError) {
        return;
    }
  }
}
