/*
 * Maps one database row per bookmark through the ActiveAndroid ORM, recording a book id, a page
 * number and an open count. Rows are written and loaded through the inherited Model methods.
 */
package com.ralvinex.apps.abs.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Bookmark")
public class Bookmark extends Model {


    @Column(name = "times_opened")
    private int times_opened;

    /**
     * The no-argument constructor is the one the ORM uses when it builds objects from rows it
     * loads.
     */
    public Bookmark() {
        super();
    }

    @Column(name = "page_number")
    private int page_number;

    /**
     * Indexed so that lookups by book stay fast.
     */
    @Column(name = "book_id",index = true)
    private String book_id;


    /**
     * Only fills the fields; nothing reaches the database until save() is called.
     */
    public Bookmark(String book_id, int page_number, int times_opened) {
        this.book_id = book_id;
        this.page_number = page_number;
        this.times_opened = times_opened;
    }


    public String getBook_id() {
        return book_id;
    }

    public int getPage_number() {
        return page_number;
    }

    public int getTimes_opened() {
        return times_opened;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public void setTimes_opened(int times_opened) {
        this.times_opened = times_opened;
    }
}
