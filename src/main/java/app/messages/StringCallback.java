/*
 * Success listener taken by DeleteRequest; it casts the response to String and keeps nothing from
 * it.
 */
package app.messages;

import com.android.volley.Response;

public final class StringCallback implements Response.Listener {

    // The response is ignored
    @Override
    public final void onResponse(Object obj) {
        String response = (String) obj;
    }
}
