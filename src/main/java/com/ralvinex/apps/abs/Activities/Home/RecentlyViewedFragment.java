/*
 * Shows recently viewed books in a two-column grid, ordered by the RecentBook table and drawn from
 * the activity's book list. Each onResume rebuilds bookList from the database through
 * performDbTask, sorts it to the activity's sort choice unless both old and new choice are
 * popularity, and re-applies the genre and query filter. Activity pushes of fetched books and
 * favourite changes are ignored here; language changes and filters are applied. Clicks open
 * SummaryActivity or TTSActivity, with no unfavourite action.
 */
package com.ralvinex.apps.abs.Activities.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralvinex.apps.abs.Activities.AudioBook.TTSActivity;
import com.ralvinex.apps.abs.Activities.Home.Adapters.RecentBookGridAdapter;
import com.ralvinex.apps.abs.Activities.Summary.SummaryActivity;
import com.ralvinex.apps.abs.Database.RecentBook;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.activeandroid.query.Select;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecentlyViewedFragment extends Fragment implements CallbackActivityToFragment {
    private Context context;
    private CallbackFragmentToActivity callbackFragmentToActivity;
    private RecyclerView book_grid_view;
    private ArrayList<Books> bookList;
    private RecentBookGridAdapter bookGridAdapter;
    private final static String TAG = "ABS";
    /**
     * Ids already placed in bookList during a rebuild, so a book viewed more than once appears
     * once.
     */
    HashSet<String> bookIds;
    private String genreCheckSum = null;
    /**
     * Sort last applied; onResume compares it with the activity's choice.
     */
    private MainActivity.SortType sortType = MainActivity.SortType.POPULARITY;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void filterBooks(String queryText) {
        bookGridAdapter.getFilter().filter(queryText);
    }

    @Override
    public void filterBooks(Set<Long> selectedGenre, String queryString) {
        bookGridAdapter.setSelectedGenreBook(selectedGenre);
        bookGridAdapter.getFilter().filter(queryString);
    }

    public static RecentlyViewedFragment newInstance() {
        RecentlyViewedFragment recentlyViewedFragment = new RecentlyViewedFragment();
        return recentlyViewedFragment;
    }

    /**
     * Rebuilds bookList from scratch: every RecentBook row, sorted by RecentBook.SortRecent, is
     * matched against books by id. E.g. rows for A, B, A with A and B in books give bookList [A,
     * B]; a row whose id is not in books adds nothing.
     */
    private void performDbTask(final ArrayList<Books> books) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<RecentBook> recentBookList = new Select().from(RecentBook.class).execute();
                Collections.sort(recentBookList, RecentBook.SortRecent);
                // Both collections are cleared so repeated resumes do not pile up entries.
                bookList.clear();
                bookIds.clear();
                for (RecentBook recentBook : recentBookList) {
                    for (Books book : books) {
                        // Each record is compared with every book, and the order of recentBookList
                        // decides the order of bookList.
                        if (recentBook.getBook_id().equals(book.getId())) {
                            if (!bookIds.contains(recentBook.getBook_id())) {
                                bookList.add(book);
                                bookIds.add(recentBook.getBook_id());
                            }
                        }
                    }
                }
                // The adapter refresh is posted through a Handler, and any exception it throws is
                // dropped.
                Handler refresh = new Handler();
                refresh.post(new Runnable() {
                    public void run() {
                        try {
                            bookGridAdapter.notifyDataSetChanged();
                        }catch ( Exception e){

                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.run();
    }

    /**
     * Two-column vertical grid with item animations off; the adapter receives bookList and the
     * preferred language, "en" if none is stored.
     */
    public void Initialize(View view) {

        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        book_grid_view.setItemAnimator(null);
        book_grid_view.setLayoutManager(lm);
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", "en");
        bookGridAdapter = new RecentBookGridAdapter(context, bookList, new RecentBookGridAdapter.OnClick() {
            @Override
            public void viewClick(int type, Books books, int position) {

                Intent intent;
                // type 0 opens SummaryActivity; type 2 opens TTSActivity with the filtered list,
                // so book_position indexes what is shown; every other type does nothing.
                switch (type) {
                    case 0:
                        logEvent("book_opened", books.getBook_title());
                        intent = new Intent(context, SummaryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("book_summary_obj", books);
                        intent.putExtras(bundle);
                        break;
                    case 2:
                        intent = new Intent(context, TTSActivity.class);
                        bundle = new Bundle();
                        bundle.putParcelable("book_summary_obj", books);
                        bundle.putParcelableArrayList("book_list", bookGridAdapter.getBookListFiltered());
                        bundle.putInt("book_position", position);
                        intent.putExtras(bundle);
                        break;
                    default:
                        return;
                }
                context.startActivity(intent);
            }

            @Override
            public void emptyResult() {

            }

            @Override
            public void nonEmptyResult() {

            }

        }, lang);
        book_grid_view.setAdapter(bookGridAdapter);
    }

    /**
     * Empty: the list is rebuilt only in onResume from the activity's books.
     */
    @Override
    public void bookFetched(ArrayList<Books> books) {

    }

    /**
     * Empty: favourite changes do not alter the recent list.
     */
    @Override
    public void favoriteBookChange(CallbackEnum callBack, Books books) {
    }

    @Override
    public ArrayList<Books> getBooksList() {
        return bookList;
    }

    /**
     * Any exception, such as when this runs before the adapter exists, is logged as an event
     * instead of being thrown.
     */
    @Override
    public void languageChanged() {
        try {
            String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", "en");
            bookGridAdapter.setLang(lang);
        } catch (Exception e) {
            LogEvents.logEvent("language_change_crash_home_favorites");
        }
    }
    /**
     * Skips logging when no analytics instance was made because onCreateView found no activity.
     */
    public void logEvent(String event_name, String book_name) {
        Bundle bundle = new Bundle();
        bundle.putString("book_name", book_name);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(event_name, bundle);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // genreCheckSum and sortType are reset so the first onResume filters and compares sort
        // order from a fresh state.
        View view = inflater.inflate(R.layout.recent_book_fragment, container, false);
        genreCheckSum = null;
        sortType = MainActivity.SortType.POPULARITY;
        context = getActivity();
        if(context != null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        book_grid_view = view.findViewById(R.id.book_grid_view);
        // bookList and bookIds are kept when the view is recreated, so the new adapter receives the
        // same list.
        if (bookList == null)
            bookList = new ArrayList<>();
        Initialize(view);
        // bookIds must exist before onResume calls performDbTask.
        if (bookIds == null) {
            bookIds = new HashSet<>();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild finishes before this call returns, so the sort and filter below act on the
        // new list.
        performDbTask(callbackFragmentToActivity.getBooks());
        // The rebuild is in recency order, so a sort other than the default is applied again.
        if (sortType != callbackFragmentToActivity.getSortFilter() || sortType != MainActivity.SortType.POPULARITY) {
            // E.g. previous and current choice both TITLE: the condition holds and bookList is
            // sorted by title again; both POPULARITY: no sort, so the list keeps its recency
            // order.
            sortType = callbackFragmentToActivity.getSortFilter();
            switch (callbackFragmentToActivity.getSortFilter()) {
                case POPULARITY:
                    Collections.sort(bookList, Books.SortBookPopularity);
                    break;
                case RECENT:
                    Collections.sort(bookList, Books.SortBookRecent);
                    break;
                case TITLE:
                    Collections.sort(bookList, Books.SortBookTitle);
                    break;
            }
        }
        // The genre filter runs only when the activity has a checksum that differs from the last
        // one applied; otherwise only the query is filtered again.
        if (callbackFragmentToActivity.getGenreChecksum() != null && (genreCheckSum == null || !callbackFragmentToActivity.getGenreChecksum().equals(genreCheckSum))) {
            HashSet<Long> selectedGenre = new HashSet<>();
            try {
                callbackFragmentToActivity.generateGenreSet(selectedGenre);
                genreCheckSum = callbackFragmentToActivity.getGenreChecksum();
                filterBooks(selectedGenre, callbackFragmentToActivity.getQueryText());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            filterBooks(callbackFragmentToActivity.getQueryText());
        }
    }

    public void setCallbackFragmentToActivity(CallbackFragmentToActivity callbackFragmentToActivity) {
        this.callbackFragmentToActivity = callbackFragmentToActivity;
    }
}
