/*
 * Builds the home screen and holds the data its book tabs share. onCreate registers each tab
 * fragment as it attaches, sets up the pager with two or three tabs and the drawer, then starts
 * the book and genre loads from the Firebase database. Tabs read the shared state through the
 * callback getters at the end: book list, query text, sort type, genre checksum and genre id set.
 * The activity pushes changes to the tabs through tabsWithView and refreshTabs. Drawer rows map to
 * an Intent and an analytics event kept in two maps keyed by the row object, and a favourite
 * change in one tab is relayed to the other.
 */
package com.ralvinex.apps.abs.Activities.Home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ralvinex.apps.abs.Activities.Credits.CreditsMain;
import com.ralvinex.apps.abs.Activities.FunZone.FunZoneMainActivity;
import com.ralvinex.apps.abs.Activities.GameZone.WordGuess.GameZoneMainActivity;
import com.ralvinex.apps.abs.Activities.Highlight.HighlightMainActivity;
import com.ralvinex.apps.abs.Activities.Home.Adapters.MainActivityPagerAdapter;
import com.ralvinex.apps.abs.Activities.Home.Adapters.NavigationAdapter;
import com.ralvinex.apps.abs.Activities.Market.Market;
import com.ralvinex.apps.abs.Activities.Quotes.QuotesMainActivity;
import com.ralvinex.apps.abs.Activities.Settings.UserSettingsActivity;
import com.ralvinex.apps.abs.Activities.SupportUs.SupportUsActivity;
import com.ralvinex.apps.abs.Database.RecentBook;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.MainNavMenu;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsCrashlytics;
import com.ralvinex.apps.abs.Utility.Constants;
import com.ralvinex.apps.abs.Utility.LogEvents;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The launcher: tabs of books (recent, all, favourites), a toolbar with search, sort, genres,
 * settings and store, a drawer to the other screens, and a close dialog on back.
 */
public class MainActivity extends AppCompatActivity implements CallbackFragmentToActivity, HomeDaoCallback {

    /**
     * Chosen from the toolbar sort items and starts as POPULARITY; tabs read it through
     * getSortFilter when they resume.
     */
    public enum SortType { POPULARITY, TITLE, RECENT }

    /**
     * Filled once by fetchBooks and handed out by getBooks as this same list, so a tab keeping the
     * reference sees the loaded books.
     */
    private final ArrayList<Books> books = new ArrayList<>();
    /**
     * Every attached fragment that implements CallbackActivityToFragment; only those whose view
     * exists are told about changes, through tabsWithView.
     */
    private final List<CallbackActivityToFragment> tabs = new ArrayList<>();
    /** genre name -> the _id of its books */
    private final TreeMap<String, List<Long>> genres = new TreeMap<>();
    /**
     * Names picked in the genre dialog, kept sorted so checksum always sees the same order for the
     * same selection.
     */
    private final TreeSet<String> selectedGenres = new TreeSet<>();
    /**
     * Keyed by the row object built in addNav, so a click finds its target and event without
     * positions; heading rows have no entry.
     */
    private final HashMap<MainNavMenu, Intent> navIntents = new HashMap<>();
    private final HashMap<MainNavMenu, String> navEvents = new HashMap<>();
    private SortType sortType = SortType.POPULARITY;
    /**
     * Never null: onQueryTextChange turns a null query into an empty string.
     */
    private String queryText = "";
    /**
     * Null while no genre is selected; otherwise a hex SHA-256 over the selected names, read by
     * tabs through getGenreChecksum.
     */
    private String genreChecksum;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so that restored tabs get the callback too.
        getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            // Each tab gets this activity as its callback, so it can read books, query, sort and
            // genres from here.
            if (fragment instanceof AvailableSummariesFragment)
                ((AvailableSummariesFragment) fragment).setCallbackFragmentToActivity(this);
            else if (fragment instanceof FavoritesFragment)
                ((FavoritesFragment) fragment).setCallbackFragmentToActivity(this);
            else if (fragment instanceof RecentlyViewedFragment)
                ((RecentlyViewedFragment) fragment).setCallbackFragmentToActivity(this);
            // Registered on attach rather than when the adapter makes tabs, so tabs the fragment
            // manager restores after a recreate are counted too.
            if (fragment instanceof CallbackActivityToFragment)
                tabs.add((CallbackActivityToFragment) fragment);
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.home_drawer_open, R.string.home_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // The recent tab is there once a book has a RecentBook row, as in the settings screen.
        int count = new Select().from(RecentBook.class).execute().size() > 0 ? 3 : 2;
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainActivityPagerAdapter(getSupportFragmentManager(), count));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Titles are matched to pages by index, so the array length equals count.
        int[] titles = count == 3 ? new int[]{R.string.home_tab_recent, R.string.home_tab_all, R.string.home_tab_favorites}
                : new int[]{R.string.home_tab_all, R.string.home_tab_favorites};
        for (int i = 0; i < count; i++)
            tabLayout.getTabAt(i).setText(titles[i]);
        // Opens on the all-books tab either way: index 1 of 3, or index 0 of 2.
        viewPager.setCurrentItem(count - 2);

        setUpDrawer();
        // The book and genre loads run side by side and may finish in either order; genres reach
        // the tabs only when the user applies a selection.
        HomeDao.fetchLanguages();
        fetchGenres();
        fetchBooks();
    }

    private void fetchBooks() {
        // Read once, so later database changes to the books are not picked up while this activity
        // lives.
        FirebaseDB.getInstance().getReference().child("books").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    Books book = child.getValue(Books.class);
                    if (book == null) continue;
                    // A book stored without an id field takes its database key as id.
                    if (book.getId() == null) book.setId(child.getKey());
                    books.add(book);
                }
                // Sorted by popularity once here; tabs apply the chosen SortType when they resume.
                Collections.sort(books, Books.SortBookPopularity);
                // Tabs with a view get the list at once; refreshTabs then filters them by any
                // query typed during the load and resumes the shown one.
                for (CallbackActivityToFragment tab : tabsWithView())
                    tab.bookFetched(books);
                refreshTabs();
                // Started only after the books are in place; HomeDao reports back through
                // translationFetched on this activity.
                HomeDao.getTranslations(books, MainActivity.this);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                AbsCrashlytics.getInstance().recordException(error.toException());
            }
        });
    }

    private void fetchGenres() {
        // Unlike books, this listener stays registered, so every database change rebuilds the map;
        // the new ids reach the tabs only when genres are next applied.
        FirebaseDB.getInstance().getReference().child("genres").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                genres.clear();
                for (DataSnapshot genre : snapshot.getChildren()) {
                    // Each child of a genre holds one book _id.
                    List<Long> ids = new ArrayList<>();
                    for (DataSnapshot id : genre.getChildren())
                        ids.add(id.getValue(Long.class));
                    genres.put(genre.getKey(), ids);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                AbsCrashlytics.getInstance().recordException(error.toException());
            }
        });
    }

    @Override
    public void translationFetched() {
        // Tabs with a view redraw for the new language, then are filtered and resumed again as
        // after a book load.
        for (CallbackActivityToFragment tab : tabsWithView())
            tab.languageChanged();
        refreshTabs();
    }

    /** The tabs whose view exists; the others catch up when their view is made. */
    private List<CallbackActivityToFragment> tabsWithView() {
        List<CallbackActivityToFragment> list = new ArrayList<>();
        for (CallbackActivityToFragment tab : tabs)
            if (((Fragment) tab).getView() != null) list.add(tab);
        return list;
    }

    /**
     * Filters every tab by the query, and has the shown tab resume again so that it sorts and
     * applies the genres as they are now (the others do so when they are shown).
     */
    private void refreshTabs() {
        // Every tab is filtered by the current query before the shown one is resumed.
        for (CallbackActivityToFragment tab : tabsWithView())
            tab.filterBooks(queryText);
        FragmentManager fm = getSupportFragmentManager();
        // Changing fragment state after onSaveInstanceState throws, so once state is saved the
        // resume step is skipped; the tabs were still filtered above.
        if (fm.isStateSaved()) return;
        for (CallbackActivityToFragment tab : tabsWithView()) {
            Fragment fragment = (Fragment) tab;
            // Lowering the max state to STARTED pauses the fragment and raising it to RESUMED runs
            // onResume again; commitNow finishes both steps before the next tab. Tabs not resumed
            // do this when they are shown.
            if (fragment.isResumed()) {
                fm.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
                fm.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
            }
        }
    }

    private void setUpDrawer() {
        ArrayList<MainNavMenu> rows = new ArrayList<>();
        // Heading rows carry no icon (0) and the flag true, and never go into navIntents, so
        // clicking one does nothing.
        rows.add(new MainNavMenu(getString(R.string.nav_heading_play), 0, true));
        addNav(rows, R.string.nav_game_zone, Constants.EVENT_NAV_BAR_GAME_ZONE_CLICK, new Intent(this, GameZoneMainActivity.class));
        addNav(rows, R.string.nav_fun_zone, Constants.EVENT_NAV_BAR_FUN_ZONE_CLICK, new Intent(this, FunZoneMainActivity.class));
        addNav(rows, R.string.nav_quotes, Constants.EVENT_NAV_BAR_QUOTES_CLICK, new Intent(this, QuotesMainActivity.class));
        rows.add(new MainNavMenu(getString(R.string.nav_heading_read), 0, true));
        // HighlightMainActivity needs extras; a null "book_id" means the highlights of every book.
        addNav(rows, R.string.nav_highlights, Constants.EVENT_NAV_BAR_HIGHLIGHTS_CLICK,
                new Intent(this, HighlightMainActivity.class).putExtra(Constants.ARG_BOOK_ID, (String) null));
        rows.add(new MainNavMenu(getString(R.string.nav_heading_about), 0, true));
        addNav(rows, R.string.nav_support_us, Constants.EVENT_NAV_BAR_SUPPORT_US_CLICK, new Intent(this, SupportUsActivity.class));
        // The store listing for this app's own package, opened through ACTION_VIEW.
        addNav(rows, R.string.nav_rate_us, Constants.EVENT_NAV_BAR_RATE_US_CLICK,
                link("https://play.google.com/store/apps/details?id=" + getPackageName()));
        addNav(rows, R.string.nav_credits, Constants.EVENT_NAV_BAR_CREDITS_CLICK, new Intent(this, CreditsMain.class));
        addNav(rows, R.string.nav_privacy_policy, Constants.EVENT_NAV_BAR_PRIVACY_POLICY_CLICK, link(Constants.privacy_policy_url));
        addNav(rows, R.string.nav_affiliate_disclosure, Constants.EVENT_NAV_BAR_AFFILIATE_DISCLOSURE_CLICK, link(Constants.affiliate_disclosure_link));
        addNav(rows, R.string.nav_about_us, Constants.EVENT_NAV_BAR_ABOUT_US_CLICK, link(Constants.ABOUT_US_LINK));

        RecyclerView navList = findViewById(R.id.nav_list);
        navList.setLayoutManager(new LinearLayoutManager(this));
        // A row without an Intent, such as a heading, returns before logging, closing the drawer
        // or starting anything.
        navList.setAdapter(new NavigationAdapter(this, rows, menu -> {
            Intent intent = navIntents.get(menu);
            if (intent == null) return;
            LogEvents.logEvent(navEvents.get(menu));
            drawer.closeDrawer(GravityCompat.START);
            startActivity(intent);
        }));
    }

    private void addNav(List<MainNavMenu> rows, int title, String event, Intent intent) {
        // Every link row shares the same icon; the flag false marks it as a link rather than a
        // heading.
        MainNavMenu row = new MainNavMenu(getString(title), R.drawable.ic_nav, false);
        rows.add(row);
        navIntents.put(row, intent);
        navEvents.put(row, event);
    }

    /**
     * ACTION_VIEW on the parsed URL lets the system choose the app that opens it.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                HashMap<String, String> params = new HashMap<>();
                params.put(Constants.SEARCH_QUERY_ENTERED, query);
                LogEvents.logEvent(Constants.SEARCH_QUERY_ENTERED, params);
                // Submitting logs the query, then filters exactly as typing does.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryText = newText == null ? "" : newText;
                // Typing only filters; it does not resume the tabs, so a new sort or genre set is
                // not applied by it.
                for (CallbackActivityToFragment tab : tabsWithView())
                    tab.filterBooks(queryText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            LogEvents.logEvent(Constants.EVENT_SEARCH_CLICK);
            // Returning false leaves the click to the default handling, which expands the search
            // view.
            return false;
        } else if (id == R.id.sort_popularity || id == R.id.sort_title || id == R.id.sort_recent) {
            LogEvents.logEvent(Constants.EVENT_FILTER_CLICK);
            item.setChecked(true);
            // Each of the three ids maps to its SortType; the checked state marks the chosen one
            // in the menu, and refreshTabs makes the shown tab re-sort.
            sortType = id == R.id.sort_title ? SortType.TITLE : id == R.id.sort_recent ? SortType.RECENT : SortType.POPULARITY;
            refreshTabs();
        } else if (id == R.id.action_genre) {
            LogEvents.logEvent(Constants.EVENT_GENRE_CLICK);
            showGenres();
        } else if (id == R.id.action_settings) {
            LogEvents.logEvent(Constants.EVENT_SETTINGS_CLICK);
            startActivity(new Intent(this, UserSettingsActivity.class));
        } else if (id == R.id.action_store) {
            LogEvents.logEvent(Constants.EVENT_STORE_CLICK);
            startActivity(new Intent(this, Market.class));
        } else {
            // Items not handled here go to the default handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showGenres() {
        // Names come in the TreeMap's sorted order and the checked array is built against it, so
        // index i in both refers to the same genre.
        final String[] names = genres.keySet().toArray(new String[0]);
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++)
            checked[i] = selectedGenres.contains(names[i]);
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_genre)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.home_genre_apply, (dialog, which) -> {
                    selectedGenres.clear();
                    for (int i = 0; i < names.length; i++)
                        if (checked[i]) selectedGenres.add(names[i]);
                    applyGenres();
                })
                .show();
    }

    private void applyGenres() {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.GENRE_SELECTED, selectedGenres.toString());
        LogEvents.logEvent(Constants.GENRE_SELECTED, params);
        Set<Long> genreSet = new HashSet<>();
        try {
            // An empty selection gives a null checksum and an empty id set. Two genres whose id
            // lists share a book give their union, with the shared id once, since genreSet is a
            // HashSet.
            genreChecksum = selectedGenres.isEmpty() ? null : checksum(selectedGenres);
            generateGenreSet(genreSet);
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the checksum is null and genreSet stays empty, so the
            // tabs get the same input as with no genre selected.
            FirebaseCrashlytics.getInstance().recordException(e);
            genreChecksum = null;
        }
        // Every tab gets the new genre set at once (an empty one shows all books).
        for (CallbackActivityToFragment tab : tabsWithView())
            tab.filterBooks(genreSet, queryText);
        refreshTabs();
    }

    private static String checksum(Set<String> names) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Each name is followed by a newline before hashing, so the selections {"ab","c"} and
        // {"a","bc"} feed different bytes.
        for (String name : names)
            digest.update((name + "\n").getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as a positive number; toString(16) drops leading zeros, so the
        // result can be shorter than 64 characters.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it show the close
        // dialog instead of leaving at once.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AppCloseDialog(this).show();
        }
    }

    @Override
    public void favoriteRemovedFromFavorites(Books books) {
        // A removal from the favourites is passed only to the all-books tab, as FAVORITE_DELETE,
        // so it can update that book.
        for (CallbackActivityToFragment tab : tabsWithView())
            if (tab instanceof AvailableSummariesFragment)
                tab.favoriteBookChange(CallbackEnum.FAVORITE_DELETE, books);
    }

    @Override
    public void favoriteBookChangeFromAvailable(CallbackEnum callbackEnum, Books book) {
        // The reverse route: changes from the all-books tab go only to the favourites tab, with
        // the kind of change passed through.
        for (CallbackActivityToFragment tab : tabsWithView())
            if (tab instanceof FavoritesFragment)
                tab.favoriteBookChange(callbackEnum, book);
    }

    @Override
    public SortType getSortFilter() {
        return sortType;
    }

    @Override
    public ArrayList<Books> getBooks() {
        // Returns the shared list itself, not a copy.
        return books;
    }

    @Override
    public String getQueryText() {
        return queryText;
    }

    @Override
    public void generateGenreSet(Set<Long> genreSet) throws NoSuchAlgorithmException {
        // Unions the id lists of all selected genres into the caller's set; a name no longer in
        // the genres map, for example after a database change, adds nothing.
        for (String name : selectedGenres) {
            List<Long> ids = genres.get(name);
            if (ids != null) genreSet.addAll(ids);
        }
    }

    @Override
    public String getGenreChecksum() {
        return genreChecksum;
    }
}
