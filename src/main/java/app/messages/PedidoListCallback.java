/*
 * Handles the JSONArray of orders. It shows the empty view for zero entries, otherwise hides it,
 * and appends each entry as a PedidoItem to MainActivity.pedidosList. It then builds a new
 * PedidoAdapter over that list and sets it on the RecyclerView. The list is not cleared here, so a
 * second response adds to the items of the first.
 */
package app.messages;

import android.view.View;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PedidoListCallback implements Response.Listener {

    public PedidoListCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onResponse(Object obj) {

        JSONArray jSONArray = (JSONArray) obj;
        int length;
        try {
            // A null response throws here and returns before any view changes.
            length = jSONArray.length();
        } catch (Exception ignored) {
            return;
        }
        MainActivity mainActivity = this.activity;
        try {
            if (length == 0) {
                mainActivity.pedidosEmptyView.setVisibility(View.VISIBLE);
            } else {
                mainActivity.pedidosEmptyView.setVisibility(View.GONE);
            }
            for (int index = 0; index < jSONArray.length(); index++) {
                // A missing key makes getString throw. Items added before it stay in the list, and
                // no new adapter is set.
                JSONObject jSONObject = jSONArray.getJSONObject(index);
                String id = jSONObject.getString("PED_ID");
                String data = jSONObject.getString("PED_DATA");
                String descricao = jSONObject.getString("PED_DESCRICAO");
                mainActivity.pedidosList.add(new PedidoItem(id, data, descricao));
            }
            mainActivity.pedidoAdapter = new PedidoAdapter(mainActivity, mainActivity.pedidosList);
            mainActivity.pedidosRecyclerView.setAdapter(mainActivity.pedidoAdapter);
        } catch (Exception ignored) {
            // malformed entries leave the list as it is
        }
    }

    public final MainActivity activity;
}
