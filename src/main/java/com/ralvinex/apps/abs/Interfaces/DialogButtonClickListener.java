/*
 * Callback contract for the two dialog buttons: each call hands over the dialog plus the id and
 * date strings, and only the positive button adds a type.
 */
package com.ralvinex.apps.abs.Interfaces;

import android.app.Dialog;

/**
 * Receives the button taps of ABSDialog. The dialog is not cancelable, so the listener must
 * dismiss it itself; date is the day/month/year the dialog was built.
 */
public interface DialogButtonClickListener {

    void onNegativeButtonClicked(Dialog dialog, String id, String date);

    void onPositiveButtonClicked(Dialog dialog, String id, String date, String type);
}
