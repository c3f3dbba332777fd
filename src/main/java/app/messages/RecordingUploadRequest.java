/*
 * Volley POST that carries a recording's details as form fields, built from the constructor's
 * strings and sent at the highest queue priority. Responses and errors go to the listener objects
 * passed in.
 */
package app.messages;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

public final class RecordingUploadRequest extends StringRequest {
    public final String author;
    public final String city;
    public final String description;
    public final String state;
    public final String title;

    public RecordingUploadRequest(String url, RecadoUploader listener, TypeCheckListener2 errorListener, String nome, String autor, String cidade, String estado, String descricao) {
        super(Method.POST, url, listener, errorListener);
        this.title = nome;
        this.author = autor;
        this.city = cidade;
        this.state = estado;
        this.description = descricao;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Title and author share one field, so "Title" and "Author" become "Title - Author";
        // REC_EMAIL is always sent empty.
        params.put("REC_NOME", this.title + " - " + this.author);
        params.put("REC_EMAIL", "");
        params.put("REC_CIDADE", this.city);
        params.put("REC_ESTADO", this.state);
        params.put("REC_DESCRICAO", this.description);
        return params;
    }

    @Override
    public Priority getPriority() {
        // IMMEDIATE is Volley's top priority, so this request is dispatched ahead of queued
        // requests with lower priority.
        return Priority.IMMEDIATE;
    }
}
