/*
 * A parcelable book record that the Realtime Database fills through its no-argument constructor
 * and setters, and that the app then adds to. The three static comparators give the popularity,
 * title and recent sort orders. Parcel support lets a whole book, including its audio and
 * translation maps, pass between Android components.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * One book, read from the Realtime Database node books/<key>. Property names follow the data
 * keys (_id, id, book_title, book_author, book_image_url, book_summary_url, date, sequence, audio).
 * favorite, translations and amazonLink are not in the data: they are filled in by the app.
 */
public class Books implements Parcelable {
    /**
     * A boxed Long so that it can be null when absent from the data.
     */
    private Long _id;
    private String id;
    private String book_title;
    private String book_author;
    private String book_image_url;
    private String book_summary_url;
    // "yyyy-MM-dd", so string order is date order.
    private String date;
    // Popularity rank: a lower sequence comes first.
    private long sequence;
    // language -> voice -> Storage folder of the mp3 files; null when the book has no audio.
    private Map<String, Map<String, String>> audio;
    private boolean favorite;
    private HashMap<String, BookTranslate> translations;
    private String amazonLink;

    public Books() {
    }

    private Books(Parcel in) {
        // readValue pairs with writeValue, which records a type tag, so a null _id survives the
        // round trip.
        _id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        book_title = in.readString();
        book_author = in.readString();
        book_image_url = in.readString();
        book_summary_url = in.readString();
        date = in.readString();
        sequence = in.readLong();
        // readHashMap is untyped: the nested language-to-voice maps are rebuilt from the parcel
        // data and given back as a raw map.
        audio = in.readHashMap(Books.class.getClassLoader());
        // Stored as a single byte: 1 for true and 0 for false.
        favorite = in.readByte() != 0;
        // Passing BookTranslate's class loader lets each map value be rebuilt through
        // BookTranslate.CREATOR.
        translations = in.readHashMap(BookTranslate.class.getClassLoader());
        amazonLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match Books(Parcel).
        dest.writeValue(_id);
        dest.writeString(id);
        dest.writeString(book_title);
        dest.writeString(book_author);
        dest.writeString(book_image_url);
        dest.writeString(book_summary_url);
        dest.writeString(date);
        dest.writeLong(sequence);
        // writeMap also handles nested maps, so each inner voice-to-folder map of strings is
        // written inside its outer entry.
        dest.writeMap(audio);
        dest.writeByte((byte) (favorite ? 1 : 0));
        // Each BookTranslate value is written through its own writeToParcel, together with its
        // class name.
        dest.writeMap(translations);
        dest.writeString(amazonLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Books> CREATOR = new Parcelable.Creator<Books>() {
        @Override
        public Books createFromParcel(Parcel in) {
            return new Books(in);
        }

        @Override
        public Books[] newArray(int size) {
            return new Books[size];
        }
    };

    /**
     * True when the book has a translation other than the English entry HomeDao adds.
     */
    public boolean isTranslationsAvailable() {
        // A null map or a map holding only "en" gives false; for example, keys {"en", "es"} give
        // true when "es" is reached.
        if (translations == null) return false;
        for (String language : translations.keySet()) {
            if (!"en".equals(language)) return true;
        }
        return false;
    }

    // Lowest sequence first; equal sequences keep their order (the sort is stable).
    public static Comparator<Books> SortBookPopularity = new Comparator<Books>() {
        @Override
        public int compare(Books b1, Books b2) {
            // Long.compare avoids the overflow that subtracting two large sequence values could
            // cause.
            return Long.compare(b1.getSequence(), b2.getSequence());
        }
    };

    // Alphabetical, ignoring case; books without a title go last.
    public static Comparator<Books> SortBookTitle = new Comparator<Books>() {
        @Override
        public int compare(Books b1, Books b2) {
            // false selects the ascending branch of compareNullLast, which ignores case, so
            // "apple" and "Apple" compare equal.
            return compareNullLast(b1.getBook_title(), b2.getBook_title(), false);
        }
    };

    // Newest date first; books without a date go last.
    public static Comparator<Books> SortBookRecent = new Comparator<Books>() {
        @Override
        public int compare(Books b1, Books b2) {
            // true selects the descending branch: "2021-05-01" against "2020-12-31" gives a
            // negative result, so the 2021 book comes first.
            return compareNullLast(b1.getDate(), b2.getDate(), true);
        }
    };

    private static int compareNullLast(String s1, String s2, boolean descending) {
        if (s1 == null || s2 == null) {
            // Nulls are handled before the descending flip, so they go last in both directions.
            // With s1 null and s2 set, the result is 1 (s1 after s2); with both null, it is 0.
            return s1 == null ? (s2 == null ? 0 : 1) : -1;
        }
        // The descending branch compares case-sensitively, while the ascending branch ignores
        // case.
        return descending ? s2.compareTo(s1) : s1.compareToIgnoreCase(s2);
    }

    public Long get_id() {
        return _id;
    }

    public String getId() {
        return id;
    }

    public String getBook_title() {
        return book_title;
    }

    public String getBook_author() {
        return book_author;
    }

    public String getBook_image_url() {
        return book_image_url;
    }

    public String getBook_summary_url() {
        return book_summary_url;
    }

    public String getDate() {
        return date;
    }

    public long getSequence() {
        return sequence;
    }

    public Map<String, Map<String, String>> getAudio() {
        return audio;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Returns the map the field holds, so changes made by the caller change this book's
     * translations.
     */
    public HashMap<String, BookTranslate> getTranslations() {
        return translations;
    }

    public String getAmazonLink() {
        return amazonLink;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public void setBook_author(String book_author) {
        this.book_author = book_author;
    }

    public void setBook_image_url(String book_image_url) {
        this.book_image_url = book_image_url;
    }

    public void setBook_summary_url(String book_summary_url) {
        this.book_summary_url = book_summary_url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setAudio(Map<String, Map<String, String>> audio) {
        this.audio = audio;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setTranslations(HashMap<String, BookTranslate> translations) {
        this.translations = translations;
    }

    public void setAmazonLink(String amazonLink) {
        this.amazonLink = amazonLink;
    }
}
