/*
 * Stores the clicked item's index, or the button constant Android passes as selection, in the
 * owner's selectedOption, replacing any earlier choice.
 */
package app.messages;

import android.content.DialogInterface;

import br.com.dormelin.DialogOwner;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final DialogOwner dialog;

    public DialogChoiceListener(DialogOwner owner) {
        this.dialog = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selection) {
        this.dialog.selectedOption = selection;
    }
}
