/*
 * Volley POST request that sends the five strings given at construction as form fields. Volley
 * calls getParams while building the body and getPriority while ordering its queue, and the string
 * reply goes to the listener passed in. The URL and both listeners go straight to StringRequest.
 */
package app.messages;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters for sending a request, built from the values passed to the constructor.
 */
public final class PedidoRequest extends StringRequest {
    public final String nome;
    public final String telefone;
    public final String cidade;
    public final String estado;
    public final String descricao;

    public PedidoRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, String nome, String telefone, String cidade, String estado, String descricao) {
        super(Method.POST, url, listener, errorListener);
        this.nome = nome;
        this.telefone = telefone;
        this.cidade = cidade;
        this.estado = estado;
        this.descricao = descricao;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map on each call, filled from the final fields. MainActivity passes empty
        // strings for all but descricao, so only PED_DESCRICAO carries text from that form.
        Map<String, String> params = new HashMap<>();
        params.put("PED_NOME", this.nome);
        params.put("PED_TELEFONE", this.telefone);
        params.put("PED_CIDADE", this.cidade);
        params.put("PED_ESTADO", this.estado);
        params.put("PED_DESCRICAO", this.descricao);
        return params;
    }

    @Override
    public Priority getPriority() {
        // Volley serves IMMEDIATE requests ahead of lower-priority ones waiting in the same queue.
        return Priority.IMMEDIATE;
    }
}
