/*
 * Exercises the summary reader against a local HTTP server that serves per-language JSON
 * summaries. Each test opens SummaryActivity for a Books object built here, waits for the
 * ViewPager adapter, and reads what each page's AbsWebView last loaded through Robolectric's web
 * view shadow. The tests cover paging, chapters and the menu, a shorter summary replacing the
 * shown one, switching translation, bookmark save and resume, a highlight saved from the page
 * script's callback, and an offline start that loads once the database goes online. setUp starts
 * the server and registers the languages; tearDown stops it and brings the database back online.
 */
package com.ralvinex.apps.abs.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.google.firebase.database.FirebaseDatabase;
import com.ralvinex.apps.abs.Activities.Summary.*;
import com.ralvinex.apps.abs.Database.*;
import com.ralvinex.apps.abs.Models.*;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.*;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Summary reader: pages, chapters, translations, bookmark, highlights, offline start. */
@RunWith(RobolectricTestRunner.class)
public class SummaryScreenTest {
    /**
     * Shared by the static helpers; a new server is started for each test in setUp and stopped in
     * tearDown.
     */
    static HttpServer server;
    static String base;

    /** /en.json, /fr.json: four pages (two chapters, an untitled page, the store page). */
    static String startServer() throws Exception {
        // Port 0 lets the system pick a free port, which base records below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The language is the two characters after the slash: /fr.json gives fr.
            String l = ex.getRequestURI().getPath().substring(1, 3);
            // Four pages: a titled first chapter, an untitled page, a second chapter, and a Buy
            // page whose only content is a linked image.
            byte[] b = ("{\"result\":[" + page(l + " Chapter 1", l + " first") + "," + page("", "second") + ","
                    + page(l + " Chapter 2", "third") + ",{\"title\":\"Buy\",\"subTitle\":\"\",\"summary\":[{\"subTitle\":"
                    + "\"<a href=\\\"https://www.amazon.com/b\\\"><img></a>\"}]}]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Title and text go in without JSON escaping, so they must not contain quotes or backslashes.
     */
    static String page(String title, String text) {
        return "{\"title\":\"" + title + "\",\"subTitle\":\"\",\"summary\":[{\"summary\":\"<p>" + text + "</p>\"}]}";
    }

    /**
     * The numeric _id comes from the id's hashCode, and the summary URL is always the English one.
     */
    static Books book(String id) {
        Books book = new Books();
        book.setId(id);
        book.set_id((long) id.hashCode());
        book.setBook_title("Book " + id);
        book.setBook_summary_url(base + "/en.json");
        return book;
    }

    /**
     * Advances the main looper 50 ms per round and sleeps 10 ms of real time, for up to 10 s of
     * wall clock. It then fails with a message if the condition still does not hold.
     * SubscriptionScreenTest also uses it.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        startServer();
        // English is the selected language, and both languages are known before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("selected_language", "en").commit();
        AbsSingleton.getInstance().addLanguage("en", "English");
        AbsSingleton.getInstance().addLanguage("fr", "French");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Undoes goOffline from the offline test so later tests start online.
        FirebaseDatabase.getInstance().goOnline();
    }

    /**
     * Sets the screen up and waits for the summary to load, which shows as the pager getting an
     * adapter.
     */
    ActivityController<SummaryActivity> open(Books book) throws InterruptedException {
        ActivityController<SummaryActivity> c = Robolectric.buildActivity(SummaryActivity.class, intent(book)).setup();
        waitFor(() -> pager(c.get()).getAdapter() != null);
        return c;
    }

    static Intent intent(Books book) {
        return new Intent(RuntimeEnvironment.getApplication(), SummaryActivity.class).putExtra("book_summary_obj", book);
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.container);
    }

    /**
     * Finds the attached page fragment whose section_number is i; returns null when the pager has
     * not created that page.
     */
    static AbsWebView webNow(SummaryActivity a, int i) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && f.getView() != null && f.requireArguments().getInt("section_number") == i) {
                return f.getView().findViewById(R.id.summary);
            }
        }
        return null;
    }

    /**
     * Null until that page's web view has had loadDataWithBaseURL called.
     */
    static String htmlNow(SummaryActivity a, int i) {
        AbsWebView w = webNow(a, i);
        return w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    static String html(SummaryActivity a, int i) throws InterruptedException {
        waitFor(() -> htmlNow(a, i) != null);
        return htmlNow(a, i);
    }

    /** Robolectric draws nothing, so the drawer's settling is driven here. */
    static void settle(DrawerLayout dl) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            dl.computeScroll();
        }
    }

    /**
     * Throws if the row is not bound.
     */
    static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The first row of that type for the book, or null.
     */
    static <T extends com.activeandroid.Model> T row(Class<T> type, String bookId) {
        return new Select().from(type).where("book_id=?", bookId).executeSingle();
    }

    @Test
    public void summaryShownAndChapterJumpAndMenu() throws Exception {
        SummaryActivity a = open(book("b1")).get();
        // The served summary has four pages, and the indicator counts the same.
        assertEquals(4, pager(a).getAdapter().getCount());
        assertEquals(4, ((IndefinitePagerIndicator) a.findViewById(R.id.recyclerview_pager_indicator)).getPageCount());
        // A page title becomes a centred h2 placed before the summary HTML.
        assertTrue(html(a, 0).contains("<h2 style=\"text-align:center\">en Chapter 1</h2><p>en first</p>"));

        Menu bar = ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.action_bar)).getMenu(); // the screen's own action bar
        // The start_nav item is offered while the action bar shows.
        assertTrue(a.getSupportActionBar().isShowing() && bar.findItem(R.id.start_nav).isVisible());
        bar.performIdentifierAction(R.id.start_nav, 0);
        DrawerLayout dl = a.findViewById(R.id.drawer_layout);
        settle(dl);
        RecyclerView chapters = a.findViewById(R.id.chapters_depots);
        assertEquals(4, chapters.getAdapter().getItemCount()); // header + en Chapter 1, en Chapter 2, Buy
        // Position 2 is en Chapter 2, the third page, because the untitled page has no entry.
        click(chapters, 2);
        settle(dl);
        assertEquals(2, pager(a).getCurrentItem());

        // premium_audio opens another screen for the same book, and amazon_link opens the href
        // from the Buy page.
        bar.performIdentifierAction(R.id.premium_audio, 0);
        assertEquals("b1", ((Books) shadowOf(a).getNextStartedActivity().getParcelableExtra("book_summary_obj")).getId());
        bar.performIdentifierAction(R.id.amazon_link, 0);
        assertEquals("https://www.amazon.com/b", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void summaryWithFewerChaptersReplacesTheShownOne() throws Exception {
        SummaryActivity a = open(book("b8")).get();
        pager(a).setCurrentItem(3); // the store page: third chapter selected
        ArrayList<SummaryModel> one = new ArrayList<>(Collections.singletonList(new SummaryModel.Builder()
                .pageTitle("Only").pageSubtitle("").summaryDetailModelList(new ArrayList<>()).build()));
        a.onSuccessResponse(one, Constants.BOOK_SUMMARY_TAG, true); // e.g. a translation with one chapter
        shadowOf(Looper.getMainLooper()).idle();
        // The pager and chapter list are rebuilt for one page even though index 3 was selected;
        // the list keeps its header, so 1 + 1 = 2.
        assertEquals(1, pager(a).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.chapters_depots)).getAdapter().getItemCount());
    }

    @Test
    public void translationSwitchesLanguageAndSummary() throws Exception {
        Books book = book("b2");
        HashMap<String, BookTranslate> translations = new HashMap<>();
        // Each translation carries its own title and summary URL.
        translations.put("en", new BookTranslate("Book b2", base + "/en.json", "en"));
        translations.put("fr", new BookTranslate("Livre b2", base + "/fr.json", "fr"));
        book.setTranslations(translations);
        SummaryActivity a = open(book).get();
        assertTrue(html(a, 0).contains("en first"));

        click(a.findViewById(R.id.left_drawer_recyclerview), 2); // header, English, French
        // The first page reloads with the French summary, and the app language becomes fr.
        waitFor(() -> htmlNow(a, 0) != null && htmlNow(a, 0).contains("fr first"));
        assertEquals("fr", AbsSingleton.getInstance().getLanguage(a));
    }

    @Test
    public void middlePageBookmarkIsResumedAndClearedOnFinish() throws Exception {
        ActivityController<SummaryActivity> c = open(book("b3"));
        // Leaving on page 2 should save that page as the bookmark and add a recent book entry.
        pager(c.get()).setCurrentItem(2);
        c.pause().stop().destroy();
        // Saving finishes asynchronously, so wait for the recent book row.
        waitFor(() -> row(RecentBook.class, "b3") != null);
        assertEquals(2, row(Bookmark.class, "b3").getPage_number());

        c = open(book("b3"));
        SummaryActivity a = c.get();
        // Reopening resumes on page 2 and offers, in a snackbar, to continue reading.
        assertEquals(2, pager(a).getCurrentItem());
        View decor = a.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.snackbar_text) != null);
        assertEquals(a.getString(R.string.continue_reading), ((TextView) decor.findViewById(R.id.snackbar_text)).getText().toString());
        // The snackbar action jumps back to page 0, and leaving from there removes both rows.
        decor.findViewById(R.id.snackbar_action).performClick();
        assertEquals(0, pager(a).getCurrentItem());
        c.pause().stop().destroy();
        assertNull(row(Bookmark.class, "b3"));
        assertNull(row(RecentBook.class, "b3"));
    }

    @Test
    public void highlightIsSavedFromThePageAndRenderedAgain() throws Exception {
        ActivityController<SummaryActivity> c = open(book("b4"));
        String html = html(c.get(), 0);
        // The highlight buttons sit beside the web view in its parent; the red one runs script on
        // the page that carries its colour.
        AbsWebView w = webNow(c.get(), 0);
        ((View) w.getParent()).findViewById(R.id.highlights_red).performClick();
        assertTrue(shadowOf(w).getLastLoadedUrl().contains("background-color: #c62828"));
        // Pausing asks the page for its HTML through the Client JavaScript interface.
        c.pause();
        assertTrue(shadowOf(w).getLastLoadedUrl().contains("Client.getHtmlCode"));
        // the page's script sends back the page with the selection wrapped
        String span = Highlight.getOpeningHighlightSpan("#c62828") + "en first" + Highlight.getClosingHighlightSpan();
        ((AbsWebView.JsBridge) shadowOf(w).getJavascriptInterface("Client")).getHtmlCode(html.replace("en first", span));
        // The callback becomes a Highlight row holding the wrapped text and its colour.
        Highlight h = row(Highlight.class, "b4");
        assertEquals("en first", h.getActual_text());
        assertEquals("#c62828", h.getColor());
        c.stop().destroy();

        // A reopened book renders the saved highlight span again.
        assertTrue(html(open(book("b4")).get(), 0).contains(span));
    }

    @Test
    public void offlineStartShowsNoInternetUntilConnected() throws Exception {
        // With no active network and the database offline, the screen shows its no-internet layout
        // and builds no pager adapter.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FirebaseDatabase.getInstance().goOffline();
        SummaryActivity a = Robolectric.buildActivity(SummaryActivity.class, intent(book("b5"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_internet_layout).getVisibility());
        assertNull(pager(a).getAdapter());
        // a bookmarked book opened offline and left before it loads keeps its bookmark and recent entry
        new Bookmark("b6", 2, 0).save();
        new RecentBook("b6", "Book b6", 1).save();
        // Opened offline and destroyed before any load, it must leave both rows as they were.
        ActivityController<SummaryActivity> left = Robolectric.buildActivity(SummaryActivity.class, intent(book("b6"))).setup();
        left.pause().stop().destroy();
        assertEquals(2, row(Bookmark.class, "b6").getPage_number());
        assertNotNull(row(RecentBook.class, "b6"));

        // Network info is still null here; going online is enough for the first screen to load.
        FirebaseDatabase.getInstance().goOnline();
        waitFor(() -> pager(a).getAdapter() != null);
        assertEquals(View.GONE, a.findViewById(R.id.no_internet_layout).getVisibility());
        assertTrue(html(a, 0).contains("en first"));
        // the screen that was left no longer hears of the connection
        assertEquals(View.VISIBLE, left.get().findViewById(R.id.no_internet_layout).getVisibility());
    }
}
