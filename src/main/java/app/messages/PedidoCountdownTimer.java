/*
 * Counts down the two-minute recording limit of a Novo_Pedido screen and writes the time left into
 * its status text each second. When time runs out, it stops and frees the recorder, cancels
 * recordTimer, swaps the recording panel for the audio layout and re-enables the send button with
 * a btn_active tint.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.esperancaparaviver.R;

public final class PedidoCountdownTimer extends CountDownTimer {

    public PedidoCountdownTimer(Novo_Pedido novoPedido) {
        // 121000 ms runs in 1000 ms steps. Each tick truncates to whole seconds, so 120500 ms
        // shows "02:00 / 02:00" and 59999 ms shows "00:59 / 02:00".
        super(121000, 1000);
        this.pedido = novoPedido;
    }

    @Override
    public void onFinish() {

        Novo_Pedido novoPedido = this.pedido;
        // recorder must still be non-null here. stop precedes release, and the field is set to
        // null afterwards.
        novoPedido.recorder.stop();
        novoPedido.recorder.release();
        novoPedido.recorder = null;
        novoPedido.recordTimer.cancel();
        novoPedido.audioLayout.setVisibility(View.VISIBLE);
        novoPedido.recordingPanel.setVisibility(View.GONE);
        novoPedido.sendButton.setEnabled(true);
        novoPedido.sendButton.getBackground().mutate();
        Drawable background = DrawableCompat.wrap(novoPedido.sendButton.getBackground());
        DrawableCompat.setTint(background, novoPedido.getColor(R.color.btn_active));
        novoPedido.sendButton.setBackground(background);
    }

    @Override
    public void onTick(long currentMS) {

        int sec = (int) (currentMS / 1000);
        int hours = (int) (sec / 3600);
        sec = sec - hours * 60 * 60;
        int minutes = sec / 60;
        sec = sec - (minutes * 60);
        Novo_Pedido novoPedido = this.pedido;
        novoPedido.statusText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", sec) + " / 02:00");
    }

    public final Novo_Pedido pedido;
}
