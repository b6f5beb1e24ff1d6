/*
 * Stores highlighted text ranges of a book chapter, tagged with a language key, as ORM rows that
 * can also travel in a Parcel. parseHtmlForHighlight scans chapter HTML for spans built by
 * getOpeningHighlightSpan and getClosingHighlightSpan. It replaces any row at the same start
 * offset and saves a new one for each span. getAllHighlights reads rows on a new thread and hands
 * the result to a HighlightsDbCallback. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order.
 */
package com.ralvinex.apps.abs.Database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Highlight")
public class Highlight extends Model implements Parcelable {

    private static final String TAG = "HIGHLIGHT_DB";


    @Column(name = "book_id", index = true)
    private String book_id;


    @Column(name = "chapter_index", index = true)
    private int chapterIndex;


    @Column(name = "start_index", index = true)
    private int start_index;


    @Column(name = "end_index")
    private int end_index;


    @Column(name = "color")
    private String color;


    @Column(name = "book_name")
    private String book_name;

    @Column(name = "chapter_title")
    private String chapter_title;

    @Column(name = "chapter_sub_title")
    private String chapter_sub_title;

    @Column(name = "actual_text")
    private String actual_text;

    @Column(name = "book_title")
    private String book_title;

    @Column(name = "language_key",index = true)
    private String languageKey;


    /**
     * Rebuilds a Highlight from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Highlight> CREATOR = new Parcelable.Creator<Highlight>() {
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };


    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other.
     */
    private Highlight(Parcel in) {
        book_id = in.readString();
        chapterIndex = in.readInt();
        start_index = in.readInt();
        end_index = in.readInt();
        color = in.readString();
        book_name = in.readString();
        chapter_title = in.readString();
        chapter_sub_title = in.readString();
        actual_text = in.readString();
        book_title = in.readString();
        languageKey = in.readString();

    }


    public Highlight() {
        super();
    }

    /**
     * book_name is not set here and stays null unless setBook_name is called.
     */
    public Highlight(String book_id, int chapterIndex, int start_index, int end_index, String color, String actual_text, String book_title, String chapter_title, String chapter_sub_title, String languageKey) {
        this.book_id = book_id;
        this.chapterIndex = chapterIndex;
        this.start_index = start_index;
        this.end_index = end_index;
        this.color = color;
        this.actual_text = actual_text;
        this.book_title = book_title;
        this.chapter_title = chapter_title;
        this.chapter_sub_title = chapter_sub_title;
        this.languageKey = languageKey;
    }


    /**
     * A chapterIndex of -1 means all chapters of the book, and a null bookId means every highlight
     * in the current language. The callback runs on the new background thread, not on the caller's
     * thread.
     */
    public static void getAllHighlights(final Context context, final String bookId, final int chapterIndex, final HighlightsDbCallback callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                List<Highlight> list = null;

                String language = AbsSingleton.getInstance().getLanguage(context);

                // English highlights saved before the language column existed have no language key
                String languageLine = "language_key=?";
                if (language.equals("en")) {
                    languageLine = "(language_key is null or language_key=?)";
                }

                // Four queries cover the cases: book and chapter, book only, or no book. Each is
                // combined with the language filter.
                if (bookId != null) {
                    if (chapterIndex != -1) {
                        list = new Select().from(Highlight.class).where("book_id=? AND chapter_index=? AND "+languageLine, bookId, chapterIndex, language).execute();
                    } else {
                        list = new Select().from(Highlight.class).where("book_id=? AND "+languageLine, bookId, language).execute();
                    }


                } else {
                    if (language.equals("en")) {
                        list = new Select().from(Highlight.class).where("language_key is null or language_key=?", language).execute();
                    } else{
                        list = new Select().from(Highlight.class).where("language_key=?", language).execute();
                    }

                }

                ArrayList<Highlight> response = new ArrayList<>(list);

                callback.onListFetched(response);

            }
        };
        Thread getAllThread = new Thread(runnable);
        getAllThread.start();

    }


    /**
     * Returns 0 because the parcel holds only strings and ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public String getActual_text() {
        return actual_text;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }


    public String getBook_title() {
        return book_title;
    }

    public int getChapterIndex() {

        return chapterIndex;
    }

    public String getChapter_sub_title() {
        return chapter_sub_title;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public String getColor() {
        return color;
    }

    public int getEnd_index() {
        return end_index;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setActual_text(String actual_text) {
        this.actual_text = actual_text;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapter_sub_title(String chapter_sub_title) {
        this.chapter_sub_title = chapter_sub_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public static String getOpeningHighlightSpan(String color) {
        // The color is inserted as given. parseHtmlForHighlight reads back exactly seven
        // characters after the background-color prefix, so only a value like "#FFEB3B"
        // round-trips. The tag text must also stay in step with the strings searched for there.
        return "<span id=\"abs_highlight\" style=\"background-color: " + color + "; color: #FCF7F3; display: inline;\">";
    }

    public static String getClosingHighlightSpan() {
        return "</span>";
    }


    /**
     * Runs its queries and saves on the calling thread. Offsets are positions in the raw HTML
     * string, markup included. For example, a span opening at index 120 and wrapping "hello" is
     * saved with start_index 120 and end_index 124.
     */
    public static void parseHtmlForHighlight(String html, String bookId, int chapterIndex, String book_title, String chapter_title, String chapter_sub_title,String languageKey) {

        String startTag = "<span id=\"abs_highlight\"";
        String colorStylePrefix = "style=\"background-color: ";
        String openingTagEnd = "display: inline;\">";
        int start_pointer = 0;
        int end_pointer = 0;

        // Each pass resumes after the previous closing tag. The loop ends once no further opening
        // tag is found.
        while ((start_pointer = html.indexOf(startTag, start_pointer)) != -1) {


            // An existing highlight at this book, chapter and start offset is removed first, so
            // parsing the same HTML again does not duplicate rows. Language is not part of this
            // match.
            Highlight h = new Select().from(Highlight.class).where("book_id=? AND chapter_index=? AND start_index=?", bookId, chapterIndex, start_pointer).executeSingle();

            if (h != null) {
                h.delete();
            }

            // The first closing span after the opening tag ends the highlight, so the highlighted
            // text is taken to hold no span of its own.
            end_pointer = html.indexOf(getClosingHighlightSpan(), start_pointer);

            // The highlighted text is everything between the end of the opening tag and the
            // closing tag.
            String highlightedText = html.substring(html.indexOf(openingTagEnd, start_pointer) + openingTagEnd.length(), end_pointer);

            // end_index is inclusive: start plus length minus one.
            int end_index = highlightedText.length() + start_pointer - 1;


            String span_text = html.substring(start_pointer, end_pointer + getClosingHighlightSpan().length());
            int index_of = span_text.indexOf(colorStylePrefix);
            // Takes the seven characters after the prefix, which is the length of a "#RRGGBB"
            // color.
            String color = span_text.substring(index_of + colorStylePrefix.length(), index_of + colorStylePrefix.length() + 7);


            h = new Highlight(bookId, chapterIndex, start_pointer, end_index, color, highlightedText, book_title, chapter_title, chapter_sub_title,languageKey);
            h.save();


            // Skips past "</span>", which is six characters, so the next search starts after this
            // highlight.
            start_pointer = end_pointer + getClosingHighlightSpan().length();


        }
    }


    /**
     * Receives the fetched list. It is called from the worker thread started by getAllHighlights.
     */
    public interface HighlightsDbCallback {
        public void onListFetched(ArrayList<Highlight> list);
    }

    /**
     * Field order here defines the parcel format read by the private constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(book_id);
        out.writeInt(chapterIndex);
        out.writeInt(start_index);
        out.writeInt(end_index);
        out.writeString(color);
        out.writeString(book_name);
        out.writeString(chapter_title);
        out.writeString(chapter_sub_title);
        out.writeString(actual_text);
        out.writeString(book_title);
        out.writeString(languageKey);


    }
}
