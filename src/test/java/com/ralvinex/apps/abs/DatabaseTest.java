/*
 * Robolectric tests of local storage. They cover highlights parsed out of chapter HTML and looked
 * up by book, chapter and selected language, and MP3 URLs stored per book, language and voice.
 */
package com.ralvinex.apps.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.Database.Mp3;
import com.ralvinex.apps.abs.Models.Books;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Collects the single callback of getAllHighlights into a list; the latch makes the test wait
     * for it and fails if none arrives within ten seconds.
     */
    private static List<Highlight> highlights(Context context, String bookId, int chapter) throws InterruptedException {
        List<Highlight> result = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        Highlight.getAllHighlights(context, bookId, chapter, list -> {
            result.addAll(list);
            latch.countDown();
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void highlightsParsedFromHtmlAreFoundByBookChapterAndLanguage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String html = "<p>Hello " + Highlight.getOpeningHighlightSpan("#FFEB3B") + "bright world"
                + Highlight.getClosingHighlightSpan() + " and " + Highlight.getOpeningHighlightSpan("#81D4FA")
                + "more" + Highlight.getClosingHighlightSpan() + "</p>";
        Highlight.parseHtmlForHighlight(html, "b1", 2, "Book One", "Chapter", "Sub", "en");
        // parsing the same page again replaces the rows instead of adding to them
        Highlight.parseHtmlForHighlight(html, "b1", 2, "Book One", "Chapter", "Sub", "en");
        Highlight.parseHtmlForHighlight(html, "b2", 0, "Book Two", "Chapter", "Sub", "de");
        // The lookups filter on this stored preference, so it is committed synchronously before
        // any query.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_language", "en").commit();

        List<Highlight> chapter = highlights(context, "b1", 2);
        // Two spans give two rows, not four, although b1's page was parsed twice.
        assertEquals(2, chapter.size());
        assertEquals("bright world", chapter.get(0).getActual_text());
        assertEquals("#FFEB3B", chapter.get(0).getColor());
        // The start index is the offset in the raw HTML where the first span tag begins, so
        // offsets count markup, not visible text.
        assertEquals(html.indexOf("<span"), chapter.get(0).getStart_index());
        assertEquals(0, highlights(context, "b1", 3).size());
        // A null book with chapter -1 matches every book and chapter, yet only b1's two English
        // rows return, not b2's German ones.
        assertEquals(2, highlights(context, null, -1).size());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_language", "de").commit();
        assertEquals(0, highlights(context, "b1", -1).size());
        assertEquals(2, highlights(context, "b2", -1).size());
    }

    @Test
    public void mp3UrlsAreStoredAndReusedUntilTheBookChanges() {
        Books book = new Books();
        book.setId("b1");
        book.setDate("2024-01-02");
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/1.mp3", "http://127.0.0.1/2.mp3"));
        Mp3.addToDb(urls, "en", "joanna", book);
        // Adding the same list twice must not duplicate it: the lookup returns exactly the two
        // URLs, in order.
        Mp3.addToDb(urls, "en", "joanna", book);

        List<String> found = new ArrayList<>();
        // The assertion follows at once, so the test relies on the callback having run before
        // getUrls returns.
        Mp3.getUrls(book, "en", "joanna", found::addAll);
        assertEquals(urls, found);

        found.clear();
        Mp3.getUrls(book, "en", "matthew", found::addAll);
        assertTrue(found.isEmpty());

        // a newer summary date makes the stored files stale
        book.setDate("2024-03-01");
        // found is still empty, as the previous check showed, so any URL delivered here fails the
        // assertion.
        Mp3.getUrls(book, "en", "joanna", found::addAll);
        assertTrue(found.isEmpty());
    }
}
