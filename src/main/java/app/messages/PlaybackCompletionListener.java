package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.esperancaparaviver.R;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Novo_Pedido pedido;

    public PlaybackCompletionListener(Novo_Pedido novoPedido) {
        this.pedido = novoPedido;
    }

    /**
     * Runs when playback ends. It clears the playing flag and puts the play icon back. The button
     * background is given the btn_active colour through DrawableCompat and set again.
     */
    public final void onCompletion(MediaPlayer mp) {
        Novo_Pedido novoPedido = this.pedido;
        novoPedido.isPlaying = false;
        novoPedido.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        novoPedido.playButton.getBackground().mutate();
        Drawable drawable = DrawableCompat.wrap(novoPedido.playButton.getBackground());
        DrawableCompat.setTint(drawable, novoPedido.getColor(R.color.btn_active));
        novoPedido.playButton.setBackground(drawable);
        mp.release();
    }
}
