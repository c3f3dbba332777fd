/*
 * Holds one message for display. Of the thirteen constructor arguments, only name, text, date and
 * audio link are stored.
 */
package app.messages;

public final class RecadoItem {

    public RecadoItem(String rec_id, String rec_nome, String rec_email, String rec_whatsapp, String rec_recado, String rec_pep_id, String rec_ok_rep, String data, String rec_deleted, String rec_ok_reg, String rec_arquivo, String rec_device, String link) {
        this.nome = rec_nome;
        this.recado = rec_recado;
        this.data = data;
        this.link = link;
    }

    public final String nome;
    public final String recado;
    public final String data;
    /**
     * Empty for a text-only message; RecadosAdapter shows the play button only when it is not
     * empty.
     */
    public final String link;
}
