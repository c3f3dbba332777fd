/*
 * Shows the order list in a RecyclerView, with one card_pedidos card per PedidoItem giving its id,
 * description and request date. The adapter keeps a reference to the caller's list rather than a
 * copy, so size and contents are read afresh at each count and bind.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.esperancaparaviver.R;

import java.util.ArrayList;

public final class PedidoAdapter extends RecyclerView.Adapter {

    /**
     * Looks up the three text views once per inflated card, so each bind only sets text.
     */
    public final class PedidoViewHolder extends RecyclerView.ViewHolder {

        public PedidoViewHolder(View itemView) {

            super(itemView);
            this.pedidoId = itemView.findViewById(R.id.text_pedido_id);
            this.pedidoData = itemView.findViewById(R.id.text_pedido_data);
            this.pedidoDescricao = itemView.findViewById(R.id.text_pedido_descricao);
        }

        public final TextView pedidoId;
        public final TextView pedidoData;
        public final TextView pedidoDescricao;
    }

    public PedidoAdapter(MainActivity mainActivity, ArrayList<PedidoItem> arrayList) {
        this.context = mainActivity;
        this.pedidos = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.pedidos.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PedidoViewHolder pedidoViewHolder = (PedidoViewHolder) holder;
        PedidoItem pedidoItem = this.pedidos.get(position);
        String id = pedidoItem.id;
        String data = pedidoItem.data;
        String descricao = pedidoItem.descricao;
        pedidoViewHolder.pedidoId.setText(id);
        pedidoViewHolder.pedidoDescricao.setText(descricao);
        // The date string is shown as given after the fixed prefix "Você solicitou em ", with no
        // parsing or formatting.
        pedidoViewHolder.pedidoData.setText("Você solicitou em " + data);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {

        // attachToRoot is false because RecyclerView attaches the card itself.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.card_pedidos, recyclerView, false);
        return new PedidoViewHolder(inflate);

    }

    public final ArrayList<PedidoItem> pedidos;
    public final Context context;
}
