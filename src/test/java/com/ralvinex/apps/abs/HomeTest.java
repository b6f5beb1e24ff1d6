/*
 * Robolectric tests that drive the home screen on fresh copies of the sample JSON. start() points
 * the app at the copies and builds MainActivity, and settle() lets background loading post back to
 * the main thread. tab(), list() and titles() find a pager fragment, lay out its grid and read its
 * titles. Each test acts through menu, search, dialogs, hearts or pager, settling after each step.
 */
package com.ralvinex.apps.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvinex.apps.abs.Activities.Home.AppCloseDialog;
import com.ralvinex.apps.abs.Activities.Home.AvailableSummariesFragment;
import com.ralvinex.apps.abs.Activities.Home.FavoritesFragment;
import com.ralvinex.apps.abs.Activities.Home.MainActivity;
import com.ralvinex.apps.abs.Activities.Home.RecentlyViewedFragment;
import com.ralvinex.apps.abs.Activities.Quotes.QuotesMainActivity;
import com.ralvinex.apps.abs.Activities.Settings.UserSettingsActivity;
import com.ralvinex.apps.abs.Activities.Summary.SummaryActivity;
import com.ralvinex.apps.abs.Database.RecentBook;
import com.ralvinex.apps.abs.Utility.AbsSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the home screen on the sample data (a copy, so each test has its own tree). */
    MainActivity start(String language) throws Exception {
        // Each test gets its own copies in a new temporary folder, so favourites saved by one test
        // cannot leak into another.
        for (String name : new String[]{"database", "firestore"}) {
            File copy = tmp.newFile(name + ".json");
            // newFile has already created an empty file there, so without REPLACE_EXISTING
            // Files.copy would throw FileAlreadyExistsException.
            Files.copy(Paths.get("sample", name + ".json"), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.setProperty("firebase." + name + ".file", copy.getPath());
        }
        // A null language leaves the stored preference as it is.
        if (language != null)
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("selected_language", language).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    static void settle() throws InterruptedException {
        // Each of the fifteen rounds advances the main looper's clock by 20 ms and runs what is
        // due, then sleeps 10 ms of real time so other threads can post results for the next
        // round.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // Only fragments already added are searched, so a pager tab not yet created fails with the
        // AssertionError below.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    static RecyclerView list(View root, int id) {
        // When root is itself the list, findViewById returns root, so a RecyclerView found earlier
        // may be passed back in.
        RecyclerView list = root.findViewById(id);
        // A fixed 1080 by 5000 pixel layout makes the list bind a holder for every row that fits;
        // rows beyond it get none, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The titles a tab shows, in order. */
    static List<String> titles(Fragment tab) {
        RecyclerView list = list(tab.getView(), R.id.book_grid_view);
        List<String> titles = new ArrayList<>();
        // Rows are read by adapter position, so titles follow the adapter's order, not the order
        // of child views.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.book_name)).getText().toString());
        return titles;
    }

    static Toolbar toolbar(MainActivity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    @Test
    public void showsBooksWithTranslatedTitles() throws Exception {
        MainActivity activity = start("de");
        assertEquals("Deutsch", AbsSingleton.getInstance().getLanguages().get("de"));
        // With German selected, Dune is listed under its German title while the other two keep
        // theirs, in the tab's unsorted order.
        assertEquals(Arrays.asList("Meditations", "Der Wüstenplanet", "Atomic Habits"), titles(tab(activity, AvailableSummariesFragment.class)));
    }

    @Test
    public void searchSortAndGenreNarrowOrOrder() throws Exception {
        MainActivity activity = start("en");
        Fragment all = tab(activity, AvailableSummariesFragment.class);
        SearchView search = (SearchView) toolbar(activity).getMenu().findItem(R.id.action_search).getActionView();
        // Submitting "habit" keeps only Atomic Habits, so the match ignores case.
        search.setQuery("habit", true);
        settle();
        assertEquals(Arrays.asList("Atomic Habits"), titles(all));
        search.setQuery("", false);
        toolbar(activity).getMenu().performIdentifierAction(R.id.sort_title, 0);
        settle();
        assertEquals(Arrays.asList("Atomic Habits", "Dune", "Meditations"), titles(all));

        toolbar(activity).getMenu().performIdentifierAction(R.id.action_genre, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView genres = dialog.getListView();
        // The dialog list is never laid out, so a row view is built from the adapter only to carry
        // the click.
        genres.performItemClick(genres.getAdapter().getView(1, null, genres), 1, 1); // Self-help
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The genre choice drops Dune but keeps the title sort chosen before.
        assertEquals(Arrays.asList("Atomic Habits", "Meditations"), titles(all));
    }

    @Test
    public void heartAddsAndRemovesFavourite() throws Exception {
        MainActivity activity = start("en");
        RecyclerView all = list(tab(activity, AvailableSummariesFragment.class).getView(), R.id.book_grid_view);
        FavoritesFragment favorites = tab(activity, FavoritesFragment.class);
        // In the all tab's unsorted order, position 0 is Meditations and position 2 is Atomic
        // Habits.
        all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book_fav).performClick();
        settle();
        assertEquals(Arrays.asList("Meditations"), titles(favorites));
        all.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.book_fav).performClick();
        settle();
        assertEquals(Arrays.asList("Meditations", "Atomic Habits"), titles(favorites));

        // Un-hearted in the favourites tab while a search is on: the tapped book goes, not the one at its place in the full list.
        SearchView search = (SearchView) toolbar(activity).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("habit", true);
        settle();
        // With the search on, Atomic Habits is the only favourite shown, at position 0, while
        // position 0 of the full favourites is Meditations.
        list(favorites.getView(), R.id.book_grid_view).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book_fav).performClick();
        settle();
        assertEquals(0, titles(favorites).size());
        search.setQuery("", true);
        settle();
        assertEquals(Arrays.asList("Meditations"), titles(favorites));

        // Un-hearted in the all tab while a search is on: the favourites tab drops it from what it shows.
        list(all, R.id.book_grid_view).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.book_fav).performClick();
        // Atomic Habits was just hearted again from position 2 of the unfiltered all tab, so both
        // are favourites when this search narrows the all tab to it at position 0.
        search.setQuery("habit", true);
        settle();
        list(all, R.id.book_grid_view).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book_fav).performClick();
        settle();
        assertEquals(0, titles(favorites).size());
        search.setQuery("", true);
        settle();
        assertEquals(Arrays.asList("Meditations"), titles(favorites));
        all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book_fav).performClick();
        settle();
        // Checks the favourites' full book list, not only the shown rows, after Meditations is
        // un-hearted.
        assertEquals(0, favorites.getBooksList().size());
    }

    @Test
    public void recentTabListsRecentBooks() throws Exception {
        // Saved before the activity starts, so the recent tab finds it on its first load.
        new RecentBook("habits", "Atomic Habits", 100).save();
        MainActivity activity = start("en");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(0);
        settle();
        assertEquals(Arrays.asList("Atomic Habits"), titles(tab(activity, RecentlyViewedFragment.class)));

        // A chosen sort holds when the tab is left and shown again.
        new RecentBook("dune", "Dune", 200).save();
        // Dune was saved after the tab loaded; after the title sort the tab shows both books.
        toolbar(activity).getMenu().performIdentifierAction(R.id.sort_title, 0);
        settle();
        assertEquals(Arrays.asList("Atomic Habits", "Dune"), titles(tab(activity, RecentlyViewedFragment.class)));
        pager.setCurrentItem(1);
        settle();
        pager.setCurrentItem(0);
        settle();
        assertEquals(Arrays.asList("Atomic Habits", "Dune"), titles(tab(activity, RecentlyViewedFragment.class)));
    }

    @Test
    public void filteringLeavesTheShownListToPublishing() throws Exception {
        new RecentBook("habits", "Atomic Habits", 100).save();
        MainActivity activity = start("en");
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        settle();
        // "dune" would cut the all tab from three rows to one and empty the recent tab, which
        // holds only Atomic Habits, so any change made while filtering shows in the count.
        for (Class<? extends Fragment> type : Arrays.asList(AvailableSummariesFragment.class, RecentlyViewedFragment.class)) {
            RecyclerView.Adapter<?> adapter = list(tab(activity, type).getView(), R.id.book_grid_view).getAdapter();
            int shown = adapter.getItemCount();
            // This step runs on the filter's own thread on a device (here the shadow runs it inline).
            ReflectionHelpers.callInstanceMethod(((Filterable) adapter).getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, "dune"));
            assertEquals(shown, adapter.getItemCount());
        }
    }

    @Test
    public void drawerRowToolbarItemAndCardOpenTheirScreens() throws Exception {
        MainActivity activity = start("en");
        // Laid out like the grids so every drawer row has a holder to click.
        RecyclerView nav = list(activity.getWindow().getDecorView(), R.id.nav_list);
        for (int i = 0; i < nav.getAdapter().getItemCount(); i++) {
            View row = nav.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.heading)).getText().toString().equals("Quotes"))
                row.findViewById(R.id.nav_item_view).performClick();
        }
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // next start; no settle precedes them, so each start is expected during the click.
        assertEquals(QuotesMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar(activity).getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(UserSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View card = list(tab(activity, AvailableSummariesFragment.class).getView(), R.id.book_grid_view).getChildAt(0);
        card.performClick();
        assertEquals(SummaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.summary_count).performClick();
        // The count badge's intent carries all three books of the tab in book_list.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("book_list").size());
    }

    @Test
    public void backShowsCloseDialogWhoseYesCloses() throws Exception {
        MainActivity activity = start("en");
        // Back does not finish at once: it shows AppCloseDialog, and only its yes button finishes
        // the activity.
        activity.onBackPressed();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppCloseDialog);
        dialog.findViewById(R.id.close_dialog_btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
