/*
 * Watches the touches on a RecyclerView through a GestureDetector and keeps at most one row
 * revealed at a time, in open. Horizontal scrolls move a row's front view, and taps go to the
 * subclass's onItemClick or onItemHiddenClick. The listener never intercepts, so the list still
 * scrolls and rows still get their own touches. Subclasses override only the two click hooks.
 */
package com.ralvinex.apps.abs.Views.SwipeToShow;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.R;

/**
 * Swiping a row left reveals its hidden action; swiping right or tapping elsewhere hides it again.
 * A tap on a revealed action calls onItemHiddenClick, any other tap onItemClick. Rows without the
 * swipe_front and swipe_hidden views cannot be swiped.
 */
public abstract class SwipeOnItemTouchAdapter implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    /**
     * The one row now revealed, or null; holderAt returns this same object for that row, so
     * identity checks hold.
     */
    private SwipeHolder open;

    public SwipeOnItemTouchAdapter(Context context, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Mostly vertical drags are left to the list: a move of 30 px across and 40 px
                // down returns false, while 40 across and 30 down is handled.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) return false;
                SwipeHolder holder = holderAt(e1);
                // Starting a swipe on another row, or on empty space, first closes the open row.
                if (open != null && open != holder) close();
                if (holder == null) return false;
                // Direction is judged from where the gesture began, not from the last step, so
                // dragging back right past the start point hides the row again.
                if (e2.getX() < e1.getX()) {
                    holder.reveal();
                    open = holder;
                } else {
                    close();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = SwipeOnItemTouchAdapter.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) return false;
                // May be RecyclerView.NO_POSITION (-1) for a row being removed; the hooks receive
                // it unchanged.
                int position = SwipeOnItemTouchAdapter.this.recyclerView.getChildAdapterPosition(child);
                // A tap counts as hitting the action only on the open row and inside the hidden
                // view's bounds.
                if (open != null && open.itemView == child && inside(open.hidden, e)) {
                    SwipeHolder holder = open;
                    // Cleared without reset before the callback, so the row stays revealed and the
                    // subclass decides whether to call holder.reset().
                    open = null;
                    onItemHiddenClick(holder, position);
                } else {
                    // Any other tap, including one on the open row's front, closes that row before
                    // the click is reported.
                    close();
                    onItemClick(position);
                }
                return true;
            }
        });
    }

    private void close() {
        if (open != null) open.reset();
        open = null;
    }

    private SwipeHolder holderAt(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) return null;
        if (open != null && open.itemView == child) return open;
        View front = child.findViewById(R.id.swipe_front);
        View hidden = child.findViewById(R.id.swipe_hidden);
        return front == null || hidden == null ? null : new SwipeHolder(child, front, hidden);
    }

    private boolean inside(View view, MotionEvent e) {
        // The hidden view's bounds are mapped into RecyclerView coordinates, the same space as the
        // event's x and y.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        recyclerView.offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) e.getX(), (int) e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event feeds the detector, but returning false means the RecyclerView never takes
        // the stream from its children.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Both hooks are empty, so a subclass overrides only the ones it needs.
     */
    public void onItemClick(int position) {
    }

    public void onItemHiddenClick(SwipeHolder holder, int position) {
    }
}
