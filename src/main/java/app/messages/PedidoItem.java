/*
 * Holds one pedido entry as three final strings, id, data and descricao, each fixed once by the
 * constructor.
 */
package app.messages;

public final class PedidoItem {

    public PedidoItem(String id, String data, String descricao) {
        this.id = id;
        this.data = data;
        this.descricao = descricao;
    }

    public final String id;
    public final String data;
    public final String descricao;
}
