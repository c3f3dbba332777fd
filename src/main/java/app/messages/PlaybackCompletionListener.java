package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.esperancaparaviver.R;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Novo_Pedido pedido;

    public PlaybackCompletionListener(Novo_Pedido novoPedido) {
        this.pedido = novoPedido;
    }

    /**
     * Runs when playback ends. It clears the playing flag and puts the play icon back. The button
     * background is given the btn_active colour through a0.a_2 and set again.
     */
    public final void onCompletion(MediaPlayer mp) {
        Novo_Pedido novoPedido = this.pedido;
        novoPedido.isPlaying = false;
        novoPedido.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        Drawable drawable = a0.a_2.g(novoPedido.playButton.getBackground());
        a0.a_2.b_2.g(drawable, novoPedido.getColor(R.color.btn_active));
        novoPedido.playButton.setBackground(drawable);
    }
}
