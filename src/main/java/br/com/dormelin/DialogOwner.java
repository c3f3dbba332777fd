/*
 * Click listener that opens a single-choice dialog of the seven DAYS with selectedOption
 * preselected. The choices go to a DialogChoiceListener built around this owner. The OK handler
 * reads selectedOption at the moment it is pressed and asks the activity to load that day's
 * programme.
 */
package br.com.dormelin;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.messages.DialogChoiceListener;

/**
 * The programme screen's day button: picks a weekday in a dialog and loads its programme.
 */
public final class DialogOwner implements View.OnClickListener {

    /**
     * Order matches Calendar's day numbering: Sunday first, Saturday last.
     */
    public static final String[] DAYS = {"Domingo", "Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira", "Sexta-feira", "Sábado"};

    public final MainActivity activity;
    /** Index in DAYS; day "1" (domingo) is index 0. */
    public int selectedOption;

    /**
     * MainActivity passes DAY_OF_WEEK minus 1. For example, Monday (2) becomes index 1,
     * "Segunda-feira".
     */
    public DialogOwner(MainActivity mainActivity, int selectedOption) {
        this.activity = mainActivity;
        this.selectedOption = selectedOption;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(activity)
                .setTitle("Dia da semana")
                .setSingleChoiceItems(DAYS, selectedOption, new DialogChoiceListener(this))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds 1 back to turn the index into the day number the programme URL
                        // takes, so index 0 sends "1".
                        activity.loadProgramacao(String.valueOf(selectedOption + 1));
                    }
                })
                .show();
    }
}
