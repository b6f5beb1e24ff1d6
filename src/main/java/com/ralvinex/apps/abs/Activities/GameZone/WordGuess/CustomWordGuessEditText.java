/*
 * Text field for one letter slot in a word-guess row that hands every backspace press to a
 * listener, together with the slot index given through setPosition, instead of editing its own
 * text.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

public class CustomWordGuessEditText extends TextInputEditText {
    /**
     * Slot index reported to the listener; it stays 0 until setPosition is called.
     */
    int position;
    private OnBackspaceListener backspaceListener;
    public CustomWordGuessEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key-down of DEL is caught, so one press gives one callback; the key-up still
        // goes to the default handling below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if(backspaceListener != null){
                backspaceListener.onKeyboardBackPressed(position);
            }
            // Returns true even with no listener set, so the field never deletes its own text on
            // backspace and the listener alone decides what to clear.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnBackspaceListener(OnBackspaceListener listener)
    {
        this.backspaceListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnBackspaceListener {
        void onKeyboardBackPressed(int position);
    }
}
