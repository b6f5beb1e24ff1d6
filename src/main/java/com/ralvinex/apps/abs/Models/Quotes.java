/*
 * Parcelable quote of the day mapped from the Realtime Database, so a loaded quote with its author
 * and note can be passed between Android components.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quote of a day, read from quotes/<day>: {quote, author, note}.
 */
public class Quotes implements Parcelable {
    private String quote;
    private String author;
    private String note;

    /**
     * The database mapping needs this constructor and the setters; any key missing from the node
     * leaves its field null.
     */
    public Quotes() {
    }

    /**
     * Must read in the same order as writeToParcel: quote, author, note.
     */
    private Quotes(Parcel in) {
        quote = in.readString();
        author = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quote);
        dest.writeString(author);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Quotes> CREATOR = new Parcelable.Creator<Quotes>() {
        @Override
        public Quotes createFromParcel(Parcel in) {
            return new Quotes(in);
        }

        @Override
        public Quotes[] newArray(int size) {
            return new Quotes[size];
        }
    };

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }

    public String getNote() {
        return note;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
