/*
 * Records which books were opened and when, as ORM rows holding a book id, a name and a time.
 * SortRecent orders a list of them with the newest time first.
 */
package com.ralvinex.apps.abs.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Comparator;

@Table(name = "RecentBook")
public class RecentBook extends Model {


    @Column(name = "book_id", index = true)
    private String book_id;


    @Column(name = "book_name")
    private String book_name;

    /**
     * Stored as a long and compared numerically by SortRecent.
     */
    @Column(name = "time")
    private long time;

    public RecentBook() {
        super();
    }


    /**
     * Only fills the fields; save() must be called to store the row.
     */
    public RecentBook(String book_id, String book_name, long time) {
        this.book_id = book_id;
        this.book_name = book_name;
        this.time = time;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public long getTime() {
        return time;
    }

    // Most recently opened first
    public static Comparator<RecentBook> SortRecent = new Comparator<RecentBook>() {
        // The arguments are swapped to give descending order. With times 100 and 200, the result
        // is positive, so the book at 200 sorts first. Long.compare avoids the overflow that
        // subtracting two longs could cause.
        public int compareByRecency(RecentBook comp1, RecentBook comp2) {
            return Long.compare(comp2.getTime(), comp1.getTime());
        }

        @Override
        public int compare(RecentBook o1, RecentBook o2) {
            return compareByRecency(o1, o2);
        }
    };


    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
