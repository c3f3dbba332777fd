/*
 * Volley string request that POSTs the given id as form field "del" to the URL, marked IMMEDIATE
 * so it goes ahead of lower-priority queued requests.
 */
package app.messages;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class DeleteRequest extends StringRequest {

    public DeleteRequest(String str, StringCallback stringCallback, InstanceCheckListener instanceCheckListener, String str2) {
        super(Method.POST, str, stringCallback, instanceCheckListener);
        this.deleteId = str2;
    }

    @Override
    public final Map<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("del", this.deleteId);
        return hashMap;
    }

    @Override
    public final Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    public final String deleteId;
}
