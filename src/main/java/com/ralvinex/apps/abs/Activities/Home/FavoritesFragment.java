/*
 * Shows the user's favourite books in a two-column grid and keeps that grid in step with the
 * Favorites table and the hosting activity. onCreateView builds the adapter through Initialize,
 * then dbCheck keeps only those of the activity's books that have a Favorites row; bookFetched
 * repeats that for later fetches. The activity pushes changes through the
 * CallbackActivityToFragment methods, while onResume pulls the sort order, genre checksum and
 * query text back through callbackFragmentToActivity, which must be set before the view is
 * created. bookList holds every favourite and the adapter's filtered list holds what is shown, so
 * removals have to touch both.
 */
package com.ralvinex.apps.abs.Activities.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralvinex.apps.abs.Activities.AudioBook.TTSActivity;
import com.ralvinex.apps.abs.Activities.Home.Adapters.BookGridAdapter;
import com.ralvinex.apps.abs.Activities.Summary.SummaryActivity;
import com.ralvinex.apps.abs.Database.Favorites;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.activeandroid.query.Select;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FavoritesFragment extends Fragment implements CallbackActivityToFragment {
    private Context context;
    private CallbackFragmentToActivity callbackFragmentToActivity;
    private RecyclerView book_grid_view;
    private ArrayList<Books> bookList;
    private BookGridAdapter bookGridAdapter;
    private final static String TAG = "ABS";
    private LinearLayout noFavorite;
    /**
     * Order bookList was last put in; onResume compares it with the activity's choice and sorts
     * only when they differ.
     */
    MainActivity.SortType sortType = MainActivity.SortType.POPULARITY;
    /**
     * Checksum of the genre selection last applied to the adapter; null until the first genre
     * filter runs, and reset in onCreateView.
     */
    private String genreCheckSum = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Filters the shown grid by query text only, without passing a genre set.
     */
    @Override
    public void filterBooks(String queryText) {
        bookGridAdapter.getFilter().filter(queryText);
    }

    /**
     * Passes the genre set to the adapter, then runs the adapter's filter with the query.
     */
    @Override
    public void filterBooks(Set<Long> selectedGenre, String queryString) {
        bookGridAdapter.setSelectedGenreBook(selectedGenre);
        bookGridAdapter.getFilter().filter(queryString);
    }

    /**
     * Looks up each book's Favorites row by book_id; books with a row are marked favourite and
     * appended to bookList, and the rest are skipped. Entries already in bookList stay. E.g. books
     * [A, B, C] with rows for A and C add A then C.
     */
    private void dbCheck(ArrayList<Books> books) {
        for (Books book : books) {
            Favorites fav = new Select().from(Favorites.class).where("book_id=?", book.getId()).executeSingle();
            if (fav != null) {
                book.setFavorite(true);
                bookList.add(book);
                if (noFavorite != null) {
                    // post queues the hide on the view's message queue, so it runs on the UI
                    // thread whichever thread dbCheck runs on.
                    noFavorite.post(new Runnable() {
                        @Override
                        public void run() {
                            noFavorite.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    public static FavoritesFragment newInstance() {
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        return favoritesFragment;
    }

    /**
     * Needs context, book_grid_view and bookList from onCreateView. noFavorite is looked up only
     * at the end, so it stays null until this method finishes.
     */
    public void Initialize(View view) {

        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        book_grid_view.setItemAnimator(null);
        book_grid_view.setLayoutManager(lm);
        // Language code from the default preferences, "en" when none is stored; the adapter
        // receives it.
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", "en");
        bookGridAdapter = new BookGridAdapter(context, bookList, new BookGridAdapter.OnClick() {
            @Override
            public void viewClick(int type, Books books, int position) {

                Intent intent;
                // type 0 opens SummaryActivity, 1 unfavourites the book in place, 2 opens
                // TTSActivity; any other type does nothing.
                switch (type) {
                    case 0:
                        logEvent("book_opened", books.getBook_title());
                        intent = new Intent(context, SummaryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("book_summary_obj", books);
                        intent.putExtras(bundle);
                        break;
                    case 1:
                        // Deletes the Favorites row if there is one, then marks the book as not
                        // favourite and tells the activity.
                        Favorites fav = new Select().from(Favorites.class).where("book_id=?", books.getId()).executeSingle();
                        if (fav != null) {
                            fav.delete();
                        }
                        books.setFavorite(false);
                        if (callbackFragmentToActivity != null) {
                            callbackFragmentToActivity.favoriteRemovedFromFavorites(books);
                        }
                        // position is in the shown (possibly filtered) list; the full list drops the book itself.
                        bookGridAdapter.getBookListFiltered().remove(position);
                        bookList.remove(books);
                        bookGridAdapter.notifyItemRemoved(position);
                        // Only the full list decides the empty state: a filter that hides every
                        // book leaves the empty view hidden.
                        if (bookList.size() == 0) {
                            noFavorite.setVisibility(View.VISIBLE);
                        }
                        // return skips startActivity, since no screen opens for this type.
                        return;
                    case 2:
                        intent = new Intent(context, TTSActivity.class);
                        bundle = new Bundle();
                        bundle.putParcelable("book_summary_obj", books);
                        // The filtered list is sent, so book_position indexes the list as shown;
                        // e.g. tapping the third tile shown sends position 2 of that list.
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

        noFavorite = view.findViewById(R.id.no_favorite_container);
    }

    /**
     * New books become favourites here only if dbCheck finds a Favorites row for them.
     */
    @Override
    public void bookFetched(ArrayList<Books> books) {
        dbCheck(books);
    }

    @Override
    public void favoriteBookChange(CallbackEnum callBack, Books books) {
        // FAVORITE_DELETE removes only the first bookList entry whose id equals the given book's
        // id, so a different Books object with the same id still matches.
        switch (callBack) {
            case FAVORITE_ADD:
                bookList.add(books);
                // After an insert the list is sorted by popularity; sortType says so, so the next
                // onResume restores the chosen order.
                Collections.sort(bookList, Books.SortBookPopularity);
                sortType = MainActivity.SortType.POPULARITY;
                if (bookGridAdapter != null)
                    bookGridAdapter.notifyDataSetChanged();
                // noFavorite is used without a null check, so this case expects onCreateView to
                // have run.
                noFavorite.setVisibility(View.GONE);
                break;
            case FAVORITE_DELETE:
                for (int i = 0; i < bookList.size(); i++) {
                    if (bookList.get(i).getId().equals(books.getId())) {
                        // i is in the full list; the shown (possibly filtered) list drops the book itself.
                        Books removed = bookList.remove(i);
                        bookGridAdapter.getBookListFiltered().remove(removed);
                        bookGridAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The empty view is shown only once the full list has no books left.
                if (bookList.size() == 0) {
                    noFavorite.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public ArrayList<Books> getBooksList() {
        return bookList;
    }

    /**
     * Any exception, such as when this runs before onCreateView has built the adapter, is logged
     * as an event instead of being thrown.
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
     * Nothing is logged when no analytics instance was made, which happens when onCreateView found
     * no activity.
     */
    public void logEvent(String event_name, String book_name) {
        Bundle bundle = new Bundle();
        bundle.putString("book_name", book_name);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(event_name, bundle);
    }
    /**
     * genreCheckSum and sortType are reset so the first onResume compares against a fresh state,
     * and a new bookList replaces the favourites of any earlier view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_fragment, container, false);
        genreCheckSum = null;
        sortType = MainActivity.SortType.POPULARITY;
        context =  getActivity();
        if(context != null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        book_grid_view = view.findViewById(R.id.book_grid_view);

        // Created before Initialize, which hands this list to the adapter.
        bookList = new ArrayList<>();


        Initialize(view);
        // callbackFragmentToActivity must already be set; Initialize runs first so the adapter and
        // noFavorite exist when dbCheck fills bookList.
        dbCheck(callbackFragmentToActivity.getBooks());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // E.g. sortType is POPULARITY and the activity now reports TITLE: bookList is sorted by
        // title and TITLE is stored, so the next resume with TITLE does not sort again.
        if (sortType != callbackFragmentToActivity.getSortFilter()) {
            sortType = callbackFragmentToActivity.getSortFilter();
            switch (sortType) {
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
        // The genre filter runs only when the activity has a checksum and it differs from the last
        // one applied; e.g. first resume, genreCheckSum null and a checksum present, builds the
        // set and stores the checksum. Otherwise only the query is filtered again.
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
