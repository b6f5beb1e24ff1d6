/*
 * Holds one list row's views and moves its front layer sideways to show or hide the action behind
 * it.
 */
package com.ralvinex.apps.abs.Views.SwipeToShow;

import android.view.View;

/**
 * A row whose front view (id swipe_front) slides left to uncover the hidden action (id swipe_hidden).
 */
public class SwipeHolder {
    public final View itemView;
    public final View front;
    public final View hidden;

    public SwipeHolder(View itemView, View front, View hidden) {
        this.itemView = itemView;
        this.front = front;
        this.hidden = hidden;
    }

    public void reveal() {
        // Shifts left by exactly the hidden view's width; before layout that width is 0, so the
        // row does not move.
        front.setTranslationX(-hidden.getWidth());
    }

    /** Slides the front view back over the hidden action. */
    public void reset() {
        front.setTranslationX(0);
    }
}
