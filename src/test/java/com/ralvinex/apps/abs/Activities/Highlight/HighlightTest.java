/*
 * Checks the highlights screen under Robolectric. Highlights saved through ActiveAndroid for two
 * books are listed with a title row per book. A leftward swipe on a row reveals a hidden area, and
 * a tap there deletes that highlight from both the list and the database. With nothing saved, the
 * empty view is shown.
 */
package com.ralvinex.apps.abs.Activities.Highlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

    /** Opens the list of all books' highlights and waits for the list or the empty view. */
    private static HighlightMainActivity open() throws InterruptedException {
        // A null book_id extra asks for every book's highlights. The loop then advances the looper
        // in 10 ms steps, up to 500 times, until the list view exists or the empty view is
        // visible.
        HighlightMainActivity activity = Robolectric.buildActivity(HighlightMainActivity.class,
                new Intent().putExtra("book_id", (String) null)).setup().get();
        for (int i = 0; i < 500 && activity.findViewById(R.id.highlights_recycler_view) == null
                && activity.findViewById(R.id.no_book_tab).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last 100 ms lets the adapter bind and lay out rows before the tests look them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Every event of one gesture carries the same down time, while the event time is the current
     * uptime.
     */
    private static void touch(RecyclerView list, int action, float x, float y, long down) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void swipedHighlightIsDeletedWithItsLastTitle() throws Exception {
        new Highlight("b1", 0, 10, 20, "#FF0000", "First", "Book One", "Chapter 1", "", "en").save();
        new Highlight("b1", 1, 5, 9, "#00FF00", "Second", "Book One", "Chapter 2", "", "en").save();
        Highlight only = new Highlight("b2", 0, 1, 4, "#0000FF", "Only", "Book Two", "Intro", "", "en");
        only.save();
        RecyclerView list = open().findViewById(R.id.highlights_recycler_view);
        HighlightAdapter adapter = (HighlightAdapter) list.getAdapter();
        // Three highlights plus one title row per book: 3 + 2 = 5.
        assertEquals(5, adapter.getItemCount());
        // Rows are searched by their title text because grouping decides the order; a position
        // that was not laid out would throw here.
        int pos = 0;
        while (!"Only".equals(((TextView) list.getLayoutManager().findViewByPosition(pos)
                .findViewById(R.id.book_complete_title)).getText().toString())) pos++;
        View row = list.getLayoutManager().findViewByPosition(pos);
        // Starts 20 px from the right edge at the row's vertical middle and drags 150 px left.
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        touch(list, MotionEvent.ACTION_MOVE, x - 150, y, down);
        touch(list, MotionEvent.ACTION_UP, x - 150, y, down);
        // The swipe leaves the front view shifted left by the hidden part's full width, within
        // half a pixel.
        assertEquals(-row.findViewById(R.id.swipe_hidden).getWidth(), row.findViewById(R.id.swipe_front).getTranslationX(), 0.5);
        down = SystemClock.uptimeMillis();
        // A tap back at the starting x lands on the revealed hidden area.
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        touch(list, MotionEvent.ACTION_UP, x, y, down);
        // Both the highlight and the Book Two title go, since it was that book's last highlight: 5
        // - 2 = 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, new Select().from(Highlight.class).execute().size());
        assertEquals(null, new Select().from(Highlight.class).where("Id=?", only.getId()).executeSingle());
    }

    @Test
    public void noHighlightsShowsEmptyView() throws Exception {
        assertEquals(View.VISIBLE, open().findViewById(R.id.no_book_tab).getVisibility());
    }
}
