/*
 * Caches audio URLs for a book per language and voice as ORM rows, each stamped with the book's
 * date in milliseconds. addToDb replaces all rows for a book, language and voice with the given
 * URLs. getUrls reads them back, keeping rows whose stamp is not older than the book's current
 * date. Both build a Runnable but call run() directly, so they execute synchronously on the
 * caller's thread, and getUrls invokes its callback before it returns.
 */
package com.ralvinex.apps.abs.Database;

import com.ralvinex.apps.abs.Models.Books;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Table(name = "Mp3")
public class Mp3 extends Model {

    private static final String TAG = "####MP3 DB";

    public Mp3() {
    }

    @Column(name = "book_id", index = true)
    private String book_id;

    @Column(name = "language", index = true)
    private String language;

    @Column(name = "url")
    private String url;

    @Column(name = "date")
    private long date;

    @Column(name = "voice", index = true)
    private String voice;


    public Mp3(String book_id, String language, String voice, long date, String url) {
        this.book_id = book_id;
        this.language = language;
        this.voice = voice;
        this.date = date;
        this.url = url;
    }

    /**
     * Deleting the old rows first leaves the stored set equal to urls for this book, language and
     * voice. All new rows share one date stamp.
     */
    public static void addToDb(final ArrayList<String> urls, final String language, final String voice, final Books book) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String where = "book_id=? AND language=? AND voice=?";
                List<Mp3> oldList = new Select().from(Mp3.class).where(where, book.getId(), language, voice).execute();

                if (oldList != null) {
                    for (Mp3 mp : oldList) {
                        mp.delete();
                    }
                }

                String date = book.getDate();


                // The date is parsed as "yyyy-MM-dd" in the default locale and time zone. If
                // parsing fails, the stamp stays 0.
                DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                long bookDateMillis = 0;
                try {
                    Date dateObj = fmt.parse(date);
                    bookDateMillis = dateObj.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                for (String s : urls) {
                    Mp3 mp = new Mp3(book.getId(), language, voice, bookDateMillis, s);
                    mp.save();
                }
            }
        };

        // run() is called directly, so no thread is started and the deletes and saves finish
        // before addToDb returns.
        runnable.run();
    }

    public static void getUrls(final Books book, final String language, final String voice, final DataFetched callback) {

        final ArrayList<String> list = new ArrayList<>();


        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                String date = book.getDate();


                // The date is converted the same way as in addToDb, so an unchanged book date
                // yields an equal stamp and the rows pass the check below.
                DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                long bookDateMillis = 0;
                try {
                    Date dateObj = fmt.parse(date);
                    bookDateMillis = dateObj.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The query has no ORDER BY, so rows come back in whatever order the database
                // returns them.
                List<Mp3> storedRows = new Select().from(Mp3.class).where("book_id=? AND language=? AND voice=?", book.getId(), language, voice).execute();


                if (storedRows != null) {
                    // Stop at entries stored before the book's current date
                    for (Mp3 audio : storedRows) {
                        // Rows written by a single addToDb call share one stamp, so they normally
                        // all pass or all fail. If the book's date moved later after caching, the
                        // list comes back empty.
                        if (bookDateMillis > audio.getDate()) {
                            break;
                        }
                        list.add(audio.getUrl());
                    }
                }

                // Called even when nothing matched, with an empty list.
                callback.mp3UrlsFetched(list);


            }
        };
        runnable.run();


    }


    public String getBook_id() {
        return book_id;
    }

    public long getDate() {
        return date;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }

    public String getVoice() {
        return voice;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public String toString() {
        // Leaves out the url, so rows of one book, language and voice print alike.
        return book_id + "--" + date + "--" + language + "--" + voice;
    }

    public interface DataFetched {
        void mp3UrlsFetched(ArrayList<String> list);
    }


}
