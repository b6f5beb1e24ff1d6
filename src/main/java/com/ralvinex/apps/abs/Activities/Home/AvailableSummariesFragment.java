/*
 * Shows the host activity's book list in a two-column staggered grid, kept in step with the host's
 * sort type, search text and genre selection. The host pushes changes through the
 * CallbackActivityToFragment methods, and onResume pulls the host's current state through
 * CallbackFragmentToActivity. It then sorts the list in place and re-filters the adapter. Taps on
 * a grid item open the summary, toggle a favourite row in the ActiveAndroid table, or open the
 * audio screen, and favourite changes are reported back to the host. setCallbackFragmentToActivity
 * must be called before onCreateView, which reads the book list from the host.
 */
package com.ralvinex.apps.abs.Activities.Home;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralvinex.apps.abs.Activities.AudioBook.TTSActivity;
import com.ralvinex.apps.abs.Activities.Home.Adapters.BookGridAdapter;
import com.ralvinex.apps.abs.Activities.Summary.SummaryActivity;
import com.ralvinex.apps.abs.Database.Favorites;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.activeandroid.query.Select;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AvailableSummariesFragment extends Fragment implements CallbackActivityToFragment {

    private static final String TAG = "ABS";
    private Context context;
    private ArrayList<Books> bookList;
    private RecyclerView bookGridView;
    private BookGridAdapter bookGridAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CallbackFragmentToActivity callbackFragmentToActivity;
    private TextView emptResultText;
    /**
     * Starts as POPULARITY, so the first onResume sorts only if the host reports a different type.
     * Otherwise the list keeps the order getBooks returned.
     */
    private MainActivity.SortType sortType = MainActivity.SortType.POPULARITY;
    private TextView emptyResultText;
    /**
     * Checksum of the genre selection last applied to the adapter; it stays null until one has
     * been applied.
     */
    private String genreCheckSum = null;

    public static AvailableSummariesFragment newInstance() {
        AvailableSummariesFragment availableSummariesFragment = new AvailableSummariesFragment();
        return availableSummariesFragment;
    }



    @Override
    public void languageChanged() {
        // Any exception is caught and only logged. This includes the NullPointerException from a
        // call made before onCreateView has set context and the adapter.
        try {
            String language = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", "en");

            bookGridAdapter.setLang(language);
        } catch (Exception e) {
            LogEvents.logEvent("language_change_crash_home_available");
        }
    }

    @Override
    public ArrayList<Books> getBooksList() {
        return bookList;
    }

    @Override
    public void bookFetched(ArrayList<Books> booksList) {

    }

    @Override
    public void filterBooks(String queryText) {
        bookGridAdapter.getFilter().filter(queryText);
    }

    @Override
    public void filterBooks(Set<Long> genreSet, String queryText) {
        bookGridAdapter.setSelectedGenreBook(genreSet);
        bookGridAdapter.getFilter().filter(queryText);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Sorts only when the host's sort type has changed since the last resume. The list is
        // sorted in place, and it is the same object given to the adapter in Initialize.
        if (this.sortType != callbackFragmentToActivity.getSortFilter()) {
            this.sortType = callbackFragmentToActivity.getSortFilter();
            switch (this.sortType) {
                case POPULARITY:
                    java.util.Collections.sort(this.bookList, Books.SortBookPopularity);
                    break;
                case TITLE:
                    java.util.Collections.sort(this.bookList, Books.SortBookTitle);
                    break;
                case RECENT:
                    java.util.Collections.sort(this.bookList, Books.SortBookRecent);
                    break;
            }
        }

        // The genre set is rebuilt only when the host has a checksum that differs from the last
        // one applied. genreCheckSum is stored only after generateGenreSet succeeds, so a failure
        // is retried on the next resume.
        if (callbackFragmentToActivity.getGenreChecksum() != null &&
        (genreCheckSum == null || !callbackFragmentToActivity.getGenreChecksum().equals(genreCheckSum))) {
            Set<Long> genreSet = new HashSet<>();

            try {
                callbackFragmentToActivity.generateGenreSet(genreSet);
                genreCheckSum = callbackFragmentToActivity.getGenreChecksum();
                filterBooks(genreSet, callbackFragmentToActivity.getQueryText());
            } catch (NoSuchAlgorithmException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // When the genres are unchanged, only the search text is re-applied, and the adapter's
            // genre set stays as it was.
            filterBooks(callbackFragmentToActivity.getQueryText());
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_book_list_fragment, container, false);
        this.context = getActivity();
        if (this.context != null) {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        }
        FirebaseDB.getInstance().getReference().child("books");
        bookGridView = rootView.findViewById(R.id.book_grid_view);
        // Reads the host's list, which throws if the callback hasn't been set, so the setter has
        // to run first.
        this.bookList = callbackFragmentToActivity.getBooks();
        Initialize(rootView);
        return rootView;
    }


    private void Initialize(View rootView) {
        this.emptyResultText = rootView.findViewById(R.id.empty_result_text);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        bookGridView.setItemAnimator(null);
        bookGridView.setLayoutManager(mLayoutManager);
        final String language = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", "en");
        bookGridAdapter = new BookGridAdapter(context, bookList, new BookGridAdapter.OnClick() {
            @Override
            public void viewClick(int type, Books books, int listPosition) {
                // type is the adapter's action code: 0 opens the summary, 1 toggles favorite,
                // and 2 opens the audio screen. listPosition is the row index.
                switch (type) {
                    case 0:
                        logEvent("book_opened", books.getBook_title());
                        Intent intent = new Intent(context, SummaryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("book_summary_obj", books);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    case 1:
                        try {
                            // The favourite toggle is driven by the database. An existing
                            // Favorites row for this book id means the book is a favourite now, so
                            // the row is deleted; otherwise a new row is saved. The Books flag is
                            // set to match, the host is told which way it went, and the row is
                            // redrawn.
                            Favorites favorite_db = new Select().from(Favorites.class).where("book_id=?", books.getId()).executeSingle();
                            if (favorite_db != null) {
                                books.setFavorite(false);
                                favorite_db.delete();
                                if (callbackFragmentToActivity != null) {
                                    callbackFragmentToActivity.favoriteBookChangeFromAvailable(CallbackEnum.FAVORITE_DELETE, books);
                                }
                            } else {
                                books.setFavorite(true);
                                new Favorites(books.getId(), books.getBook_title()).save();
                                if (callbackFragmentToActivity != null) {
                                    callbackFragmentToActivity.favoriteBookChangeFromAvailable(CallbackEnum.FAVORITE_ADD, books);
                                }
                            }
                            // Redraws just the tapped row so that it shows the new favourite
                            // state.
                            bookGridAdapter.notifyItemChanged(listPosition);
                        } catch (Exception e){
                            LogEvents.logEvent("db_active_android_crash");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                    case 2:
                        Intent ttsIntent = new Intent(context, TTSActivity.class);
                        Bundle ttsBundle = new Bundle();
                        ttsBundle.putParcelable("book_summary_obj", books);
                        // The audio screen gets the list as currently filtered, along with the row
                        // index listPosition.
                        ttsBundle.putParcelableArrayList("book_list", bookGridAdapter.getBookListFiltered());
                        ttsBundle.putInt("book_position", listPosition);
                        ttsIntent.putExtras(ttsBundle);
                        context.startActivity(ttsIntent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void nonEmptyResult() {
                emptyResultText.setVisibility(View.GONE);
            }

            @Override
            public void emptyResult() {
                emptyResultText.setVisibility(View.VISIBLE);
            }
        }, language);
        bookGridView.setAdapter(bookGridAdapter);
    }

    @Override
    public void favoriteBookChange(CallbackEnum callbackEnum, Books books) {
        // Only deletions are handled here. Every shown row whose id matches is refreshed.
        if (callbackEnum == CallbackEnum.FAVORITE_DELETE) {
            for (int i = 0; i < bookGridAdapter.getBookListFiltered().size(); i++) {
                if (bookGridAdapter.getBookListFiltered().get(i).getId().equals(books.getId())) {
                    bookGridAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Logs an analytics event carrying the book name. It does nothing when analytics was never set
     * up because onCreateView had no activity.
     */
    private void logEvent(String tag, String book_name) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("book_name", book_name);
        if (this.mFirebaseAnalytics != null) {
            this.mFirebaseAnalytics.logEvent(tag, eventBundle);
        }
    }

    /**
     * Must be called before the fragment's view is created or resumed, because onCreateView and
     * onResume use the callback without a null check.
     */
    public void setCallbackFragmentToActivity(CallbackFragmentToActivity callbackFragmentToActivity) {
        this.callbackFragmentToActivity = callbackFragmentToActivity;
    }
}
