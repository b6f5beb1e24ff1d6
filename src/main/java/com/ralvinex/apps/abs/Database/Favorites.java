/*
 * ActiveAndroid model for the Favorites table, where each row pairs a book id with its name. The
 * id column is indexed so lookups by book id avoid a full scan.
 */
package com.ralvinex.apps.abs.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A book the user has marked favourite. A book is a favourite while a row with its id exists.
 */
@Table(name = "Favorites")
public class Favorites extends Model {

    @Column(name = "book_id", index = true)
    private String book_id;

    @Column(name = "book_name")
    private String book_name;

    /**
     * No-argument constructor that ActiveAndroid calls when it loads rows back from the table.
     */
    public Favorites() {
        super();
    }

    /**
     * Builds a row in memory only; nothing reaches the table until the Model's save is called.
     */
    public Favorites(String bookId, String bookName) {
        this.book_id = bookId;
        this.book_name = bookName;
    }
}
