/*
 * Resets the Novo_Recado screen when its audio preview ends: it clears isPlaying, puts back the
 * play icon with a btn_active tint and releases the finished player.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Recado;
import br.painelstream2.esperancaparaviver.R;

public final class RecadoPlaybackListener implements MediaPlayer.OnCompletionListener {

    public RecadoPlaybackListener(Novo_Recado novoRecado) {
        this.recado = novoRecado;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Novo_Recado novoRecado = this.recado;
        novoRecado.isPlaying = false;
        novoRecado.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        // Mutating first keeps the tint on this button's own background.
        novoRecado.playButton.getBackground().mutate();
        Drawable background = DrawableCompat.wrap(novoRecado.playButton.getBackground());
        DrawableCompat.setTint(background, novoRecado.getColor(R.color.btn_active));
        novoRecado.playButton.setBackground(background);
        // Release comes last. The player cannot be used again, so the next preview needs a new
        // MediaPlayer.
        mediaPlayer.release();
    }

    public final Novo_Recado recado;
}
