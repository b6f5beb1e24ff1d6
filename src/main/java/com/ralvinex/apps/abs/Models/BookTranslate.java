/*
 * A parcelable value holding one translated title and summary URL. Its language key is filled in
 * after reading, so the three fields can travel between Android components together.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One translation of a book, read from translations/<bookId>/<language>: the translated title and
 * the URL of the translated summary. The language is the node key, set by the reader.
 */
public class BookTranslate implements Parcelable {
    private String name;
    private String url;
    private String language;

    /**
     * No-argument constructor and setters let the Realtime Database map a node onto this class.
     * The language is not in the node, so setLanguage is called afterwards.
     */
    public BookTranslate() {
    }

    public BookTranslate(String name, String url, String language) {
        this.name = name;
        this.url = url;
        this.language = language;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * mix up name, url and language.
     */
    private BookTranslate(Parcel in) {
        name = in.readString();
        url = in.readString();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    public static final Parcelable.Creator<BookTranslate> CREATOR = new Parcelable.Creator<BookTranslate>() {
        @Override
        public BookTranslate createFromParcel(Parcel in) {
            return new BookTranslate(in);
        }

        @Override
        public BookTranslate[] newArray(int size) {
            return new BookTranslate[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
