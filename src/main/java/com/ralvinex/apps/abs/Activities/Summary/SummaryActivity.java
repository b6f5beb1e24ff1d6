/*
 * Shows a book's summary as swipeable pager pages, with a chapters drawer and an optional
 * translations drawer, and keeps a bookmark and a recent-book entry for it. onCreate reads the
 * book from the intent extras and finishes at once if it is missing. If the device is online it
 * starts the fetch through getBookSummaryUrl and getData; if offline it shows the no-internet
 * layout and waits for connected to retry. GetBookSummary reports back to onSuccessResponse, which
 * builds the pager and chapter list on the first result and swaps the data in on later ones, such
 * as after a translation or settings change. onPause saves reading progress and onDestroy clears
 * it, both keyed by the book id.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvinex.apps.abs.Activities.AudioBook.TTSActivity;
import com.ralvinex.apps.abs.Activities.Settings.UserSettingsActivity;
import com.ralvinex.apps.abs.Activities.UserFeedBack.UserFeedbackActivity;
import com.ralvinex.apps.abs.Animations.ZoomOutPageTransformer;
import com.ralvinex.apps.abs.Database.Bookmark;
import com.ralvinex.apps.abs.Database.RecentBook;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.Chapters;
import com.ralvinex.apps.abs.Models.LanguageUrl;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.Models.SummaryTranslations;
import com.ralvinex.apps.abs.NetworkCall.GetBookSummary;
import com.ralvinex.apps.abs.NetworkCall.RequestCallback;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.Constants;
import com.ralvinex.apps.abs.Utility.GetSummaryUrl;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.ShareApp;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.ralvinex.apps.abs.Utility.ThemeSetter;
import com.ralvinex.apps.abs.Utility.Utilities;
import com.activeandroid.query.Select;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the callback for summary requests, chapter taps, translation taps and connectivity
 * changes. Its fields are shared across these callbacks and the lifecycle methods.
 */
public class SummaryActivity extends AppCompatActivity implements RequestCallback, ChaptersListAdapter.OnClick, TranslationsListAdapter.TranslationClick, AbsNetworkConnectivity.ConnectivityCallback {
    /**
     * Request code for the settings screen; onActivityResult matches on it to reapply the theme
     * and reload the summary.
     */
    private static final int RESULT_SETTINGS = 1;
    private static final String TAG = "Summary Activity";
    /**
     * The three SOURCE values are set as the Crashlytics "SOURCE" key when getBookSummaryUrl
     * fails, so a recorded exception shows which path started the load.
     */
    private static final String SOURCE_RETRY = "NO_INTERNET_REFRESH";
    private static final String SOURCE_SUMMARY_ACTIVITY_START = "SUMMARY_ACTIVITY_START";
    private static final String SOURCE_ON_ACTIVITY_RESULT = "ON_ACTIVITY_RESULT";
    Context context;
    AbsNetworkConnectivity absNetworkConnectivity;
    AbsAds absAds=null;
    /**
     * Holds the most recent fetched page list and is replaced on every successful summary
     * response.
     */
    ArrayList<SummaryModel> summaryList;
    private IndefinitePagerIndicator mViewPagerIndicator;
    private ViewPager mViewPager;
    private DrawerLayout drawerLayout;
    private LinearLayout noInternet, progressBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreference sp;
    private FirebaseCrashlytics crashlytics;

    RecyclerView chaptersNavRight;
    /**
     * Stays null until the first successful response creates it in onSuccessResponse.
     */
    ChaptersManager chaptersListNavBar;

    /**
     * Created only when the book has translations; otherwise it and languagesNavLeft stay null.
     */
    TranslationsManager translationsListNavBar;
    RecyclerView languagesNavLeft;


    // Keeps the selected chapter in the chapters drawer in sync with the current page
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // The pager position is passed straight through, so the drawer's highlighted
                // chapter follows swipes as well as drawer taps.
                chaptersListNavBar.selectChapterFrom(position);
            } catch (Exception exp) {
                FirebaseCrashlytics.getInstance().recordException(exp);
            }

        }
    };

    /**
     * Stays null until the first successful response. onSuccessResponse uses this to choose
     * between creating and refreshing, and onDestroy uses it to skip cleanup when no page was ever
     * shown.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private Books bookObject = null;
    /**
     * changeChapter and chapterNo carry a chapter tap from viewClick to onDrawerClosed, so the
     * page jump happens only after the chapters drawer has closed.
     */
    private boolean changeChapter = false;
    private int chapterNo = 0;

    /**
     * Uses its own AbsAds instance for the banner, separate from the absAds field that loads and
     * shows the interstitial.
     */
    private void initializeAds() {
        RelativeLayout rootLayout = findViewById(R.id.abs_ads_container);

        // Create adaptive ad view
        View adaptiveAdView = new AbsAds(this).createAdaptiveAdView(this,getString(R.string.bannerAdUnitId),AbsAds.AbsLayoutParam.RELATIVE);

        // Add the adaptive ad view to the layout being shown on screen
        rootLayout.addView(adaptiveAdView);
    }

    @Override
    public void connected(boolean on) {
        if(on){
            noInternet.setVisibility(View.GONE);
            initiateStart();
            absNetworkConnectivity.removeListener();
        }
    }

    /**
     * Picks the summary URL for the current user from the book, starts the fetch, then logs which
     * book and language were opened. A null book only logs a device event. Any exception is
     * recorded with the caller's source tag.
     */
    public void getBookSummaryUrl(String source) {
        try {
            if (bookObject == null) {
                HashMap<String, String> eventData = new HashMap<>();
                eventData.put("android_device_details", Utilities.getDeviceName(context));
                LogEvents.logEvent("summary_book_null", eventData);
            } else {
                LanguageUrl summaryLanguageUrl = GetSummaryUrl.getSummaryUrlForUser(bookObject, this);
                // The result is delivered to onSuccessResponse because getData passes this
                // activity as the callback.
                getData(summaryLanguageUrl.getUrl(), bookObject);

                HashMap<String, String> eventData = new HashMap<>();
                eventData.put("book_name", bookObject.getBook_title());
                eventData.put("language_name", summaryLanguageUrl.getLanguage());
                LogEvents.logEvent("book_opened", eventData);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("SOURCE", source);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void getData(String url, Books summaryObj) {
        GetBookSummary getBookSummary = new GetBookSummary(context, this);
        getBookSummary.getBookSummary(url, summaryObj);
    }

    /**
     * Clears both the offline message and the spinner once any successful response arrives.
     */
    public void hideRetryButton() {
        noInternet.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void languageSelected(int position, SummaryTranslations summaryTranslation, int selectedTranslationIndex) {
        progressBar.setVisibility(View.VISIBLE);
        AbsSingleton.getInstance().updateAppLanguage(context, summaryTranslation.getLanguage_key());
        drawerLayout.closeDrawer(Gravity.LEFT);
        getData(summaryTranslation.getUrl(), bookObject);
        // Marks the tapped translation in the list as selected.
        translationsListNavBar.selectTranslation(selectedTranslationIndex);
    }

    /**
     * Sends a "Bookmark" analytics event with the reason, book id and pager index. Callers use it
     * for loading, completion and snackbar actions.
     */
    public void logEventBookmark(String msg, String bookId, int pageNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("Bookmark", msg);
        bundle.putString("book_id", bookId);
        bundle.putInt("page_number", pageNumber);
        mFirebaseAnalytics.logEvent("Bookmark", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled. The summary is refetched so that GetSummaryUrl
        // picks the URL again after the settings screen returns.
        switch (requestCode) {
            case RESULT_SETTINGS:
                setTheme();
                getBookSummaryUrl(SOURCE_ON_ACTIVITY_RESULT);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        absAds.showInterstitialAd(this,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Crashlytics is obtained before super.onCreate, so the crashlytics field is set even if
        // the book check below finishes the activity.
        crashlytics = FirebaseCrashlytics.getInstance();
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so that the inflated views use it.
        setTheme();
        setContentView(R.layout.activity_summary);

        // Keep the screen on while reading
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The pager widget, which handles animation and allows swiping horizontally between pages
        mViewPagerIndicator = findViewById(R.id.recyclerview_pager_indicator);
        mViewPager = findViewById(R.id.container);

        initializeAds();

        // try and get the book data from the intents
        Bundle extras = getIntent().getExtras();
        // The book arrives as a Parcelable under "book_summary_obj", the same key this activity
        // uses when it opens TTSActivity.
        if (extras != null) {
            this.bookObject = extras.getParcelable("book_summary_obj");

        }
        // Without a book nothing else is wired up, so the activity logs, shows an error toast and
        // finishes. onPause and onDestroy check bookObject for null because of this early return.
        if (bookObject == null) {
            HashMap<String, String> eventData = new HashMap<>();
            eventData.put("android_device_details", Utilities.getDeviceName(context));
            LogEvents.logEvent("book_null_summary_activity", eventData);
            Toast.makeText(this, getString(R.string.an_error_occurred),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Getting reference to recyclerview
        chaptersNavRight = findViewById(R.id.chapters_depots);
        // Setting the layout as linear layout for vertical orientation
        LinearLayoutManager chaptersLayoutManager = new LinearLayoutManager(this);
        chaptersNavRight.setLayoutManager(chaptersLayoutManager);

        // The translations drawer is set up only for books with translations, and
        // onCreateOptionsMenu hides the matching menu item otherwise.
        if(bookObject.isTranslationsAvailable()){
            // Getting reference to recyclerview
            languagesNavLeft = findViewById(R.id.left_drawer_recyclerview);
            // Setting the layout as linear layout for vertical orientation
            LinearLayoutManager languagesLayoutManager = new LinearLayoutManager(this);
            languagesNavLeft.setLayoutManager(languagesLayoutManager);

            translationsListNavBar = new TranslationsManager(context, languagesNavLeft,bookObject.getTranslations(),this);
            translationsListNavBar.loadTranslations();
        }

        // Navigation bar listener
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // A jump happens only when the chapters drawer closes with a pending tap. For
                // example, tapping a chapter at model position 5 moves the pager to item 5 with
                // animation. The flag is then reset so a later close does not jump again.
                if (view.getId() == R.id.chapter_selector_view && changeChapter) {
                    mViewPager.setCurrentItem(chapterNo, true);
                    changeChapter = false;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });

        // Progress bar and retry button
        noInternet = findViewById(R.id.no_internet_layout);
        progressBar = findViewById(R.id.retry_progress_bar);

        // Supplies the invite link used by the share menu item.
        sp = new SharedPreference(this);
        // Setting up interstitial ads
        absAds = new AbsAds(context);
        // The interstitial is loaded here and shown from onBackPressed.
        absAds.loadInterstitialAd(getString(R.string.interstitialAdUnitId));

        // Internet check
        absNetworkConnectivity = new AbsNetworkConnectivity();
        // When offline, the spinner is hidden, the retry layout is shown, and loading is left to
        // connected.
        boolean cInternet = absNetworkConnectivity.checkConnection(this);
        if(!cInternet){
            LogEvents.logEvent("no_internet_connection");
            progressBar.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            absNetworkConnectivity.registerListener(this);
        }else{
            getBookSummaryUrl(SOURCE_SUMMARY_ACTIVITY_START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_summary, menu);

        MenuItem amazonLink = menu.findItem(R.id.amazon_link);
        // The external-link item appears only when the book has a link. onSuccessResponse calls
        // invalidateOptionsMenu, so this runs again after each load.
        if (bookObject.getAmazonLink() == null) {
            amazonLink.setVisible(false);
        } else {
            amazonLink.setVisible(true);
        }

        MenuItem translationsView = menu.findItem(R.id.book_translations);
        // Matches the translations drawer, which onCreate sets up only under the same condition.
        translationsView.setVisible(bookObject.isTranslationsAvailable());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the connectivity listener registered in onCreate while still offline.
        if (absNetworkConnectivity != null) absNetworkConnectivity.removeListener();
        if (bookObject != null) {
            try {
                // Leaving on the first or last page counts as finished, so the bookmark and the
                // recent-book entry are removed. For example, with 10 pages, item 0 or item 9
                // clears them. Leaving before any page was shown removes nothing.
                if (mSectionsPagerAdapter != null && (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == mSectionsPagerAdapter.getCount() - 1)) {
                    // Remove book mark
                    Bookmark bookmark = new Select().from(Bookmark.class).where("book_id=?", bookObject.getId()).executeSingle();
                    if (bookmark != null) {
                        bookmark.delete();
                        logEventBookmark("BookComplete", bookObject.getId(), mViewPager.getCurrentItem());
                    }

                    // Remove recent books
                    RecentBook book = new Select().from(RecentBook.class).where("book_id=?", bookObject.getId()).executeSingle();
                    if (book != null) {
                        book.delete();
                    }
                }
            } catch (Exception exp) {
                crashlytics.recordException(exp);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item is checked in its own if block and only share returns early. Every other item
        // falls through to super.onOptionsItemSelected.
        int id = item.getItemId();

        if (id == R.id.share_id) {
            LogEvents.logEvent("summary_share_pressed");
            try {
               // Shares the invite link stored in SharedPreference. A failure is only recorded,
               // and the item still counts as handled.
               ShareApp.shareApp(this,"",sp.getInviteLink());
            } catch (Exception exp) {
                crashlytics.recordException(exp);
            }
            return true;
        }
        if (id == R.id.setting_id) {
            Intent i = new Intent(this, UserSettingsActivity.class);
            // Started for a result so that onActivityResult can reload with RESULT_SETTINGS.
            startActivityForResult(i, RESULT_SETTINGS);
        }
        if (id == R.id.write_feedback_id) {
            LogEvents.logEvent("summary_write_pressed");
            Intent i = new Intent(this, UserFeedbackActivity.class);
            i.putExtra("book_name_summary", bookObject.getBook_title());
            startActivity(i);
        }
        if (id == R.id.premium_audio) {
            LogEvents.logEvent("summary_play_pressed");
            Intent intent = new Intent(context, TTSActivity.class);
            Bundle b = new Bundle();
            // Passes the same book Parcelable under the same key this activity reads in onCreate.
            b.putParcelable("book_summary_obj", bookObject);

            intent.putExtras(b);
            context.startActivity(intent);
        }
        // Start navigation bar
        if (id == R.id.start_nav) {
            LogEvents.logEvent("nav_bar_chapters_click");
            // Toggles the end-side drawer that holds the chapter list. The translations item below
            // toggles the start-side drawer the same way.
            if (!drawerLayout.isDrawerOpen(GravityCompat.END))
                drawerLayout.openDrawer(GravityCompat.END);
            else
                drawerLayout.closeDrawer(GravityCompat.END, true);
        }

        if (id == R.id.book_translations){
            if (!drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.openDrawer(GravityCompat.START);
            else
                drawerLayout.closeDrawer(GravityCompat.START, true);
        }

        // Amazon link
        if (id == R.id.amazon_link) {
            LogEvents.logEvent("amazon_link_summary_click");
            // startActivity throws ActivityNotFoundException when nothing can open the URI. That
            // case, or any other failure, is logged with the book title and shown as a short error
            // toast.
            if (bookObject.getAmazonLink() != null) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(bookObject.getAmazonLink()));
                    startActivity(i);
                } catch (Exception exp) {

                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("book_name", bookObject.getBook_title());
                    LogEvents.logEvent("amazon_link_click_error", eventData);
                    Toast.makeText(context, getString(R.string.an_error_occurred),
                            Toast.LENGTH_SHORT).show();
                }

            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bookObject != null) {
            try {
                if (mViewPager.getCurrentItem() != 0 && mViewPager.getCurrentItem() != mSectionsPagerAdapter.getCount() - 1) {
                    if (bookObject.getId() != null) {
                        Bookmark bookmark = new Select().from(Bookmark.class).where("book_id=?", bookObject.getId()).executeSingle();

                        // A new bookmark starts with times_opened 0. An existing one gets the new
                        // page and its count is increased by one.
                        if (bookmark == null) {// Add book mark
                            bookmark = new Bookmark(bookObject.getId(), mViewPager.getCurrentItem(), 0);
                            bookmark.save();
                        } else {
                            bookmark.setPage_number(mViewPager.getCurrentItem());
                            bookmark.setTimes_opened(bookmark.getTimes_opened() + 1);
                            bookmark.save();
                        }

                        logEventBookmark("AddedOnPause", bookObject.getId(), mViewPager.getCurrentItem());

                        // Save recent books
                        Runnable saveRecent = new Runnable() {
                            public void run() {
                                RecentBook book = new Select().from(RecentBook.class).where("book_id=?", bookObject.getId()).executeSingle();
                                // The recent-book time is stored in whole seconds since the epoch,
                                // for example 1700000000123 ms becomes 1700000000.
                                long seconds = System.currentTimeMillis() / 1000;
                                if (book == null)
                                    book = new RecentBook(bookObject.getId(), bookObject.getBook_title(), seconds);
                                else
                                    book.setTime(seconds);
                                book.save();
                            }
                        };

                        Thread bookThread = new Thread(saveRecent);
                        bookThread.start();
                    }
                }
            } catch (Exception exp) {
                crashlytics.recordException(exp);
            }
        }
    }


    @Override
    public void onSuccessResponse(Object response, int requestType, boolean success) {
        // On failure only the spinner is hidden, and the existing pages or the offline layout stay
        // as they are.
        if (success) {
            hideRetryButton();
            if (requestType == Constants.BOOK_SUMMARY_TAG) {
                // Rebuilds the options menu so the item visibility in onCreateOptionsMenu is
                // evaluated again.
                invalidateOptionsMenu();

                summaryList = (ArrayList<SummaryModel>) response;
                // The first response builds the adapter and chapter list. Later responses, such as
                // a translation switch or a return from settings, push the new list into both and
                // reset the chapter selection.
                if (mSectionsPagerAdapter == null) {
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), summaryList, bookObject.getId(),bookObject.getBook_title());
                    chaptersListNavBar = new ChaptersManager(chaptersNavRight,summaryList,this);
                    chaptersListNavBar.buildChapters();
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                } else {
                    chaptersListNavBar.setSummaryModels(summaryList);

                    mSectionsPagerAdapter.setResult(summaryList);

                    chaptersListNavBar.resetChapters();
                    mSectionsPagerAdapter.notifyDataSetChanged();
                }
                // These pager setup calls run after every successful response, on both the
                // first-load and refresh branches.
                mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                mViewPagerIndicator.attachToViewPager(mViewPager);

                mViewPager.addOnPageChangeListener(mOnPageChangeListener);

                Bookmark bookmark = new Select().from(Bookmark.class).where("book_id=?", bookObject.getId()).executeSingle();
                // Page 0 is treated as having no progress. For a saved page such as 7, the pager
                // jumps to item 7 and a 5000 ms snackbar offers to go back to item 0.
                if (bookmark != null && bookmark.getPage_number() != 0) {

                    Snackbar snackbar = Snackbar.make(mViewPager, R.string.continue_reading, 5000)
                            .setAction(R.string.read_from_start, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mViewPager.setCurrentItem(0);
                                    // Logs the bookmark's saved page, not the current one, when
                                    // the reader chooses to start over.
                                    logEventBookmark("summary_snack_bar_first_page", bookmark.getBook_id(), bookmark.getPage_number());
                                }
                            });
                    mViewPager.setCurrentItem(bookmark.getPage_number());
                    // Snackbar colors come from app color resources so they match the theme set in
                    // setTheme.
                    snackbar.setBackgroundTint(getResources().getColor(R.color.snack_bar_background));
                    snackbar.setActionTextColor(getResources().getColor(R.color.snack_bar_text));
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.snack_bar_text));
                    snackbar.show();
                }
            }

        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the user's theme through ThemeSetter. It is called from onCreate and again after
     * returning from settings.
     */
    public void setTheme() {
        ThemeSetter.setTheme(this);
    }

    /**
     * This is the retry path called by connected. It shows the spinner and reloads with the
     * SOURCE_RETRY tag.
     */
    private void initiateStart(){
        progressBar.setVisibility(View.VISIBLE);
        getBookSummaryUrl(SOURCE_RETRY);
        LogEvents.logEvent("internet_refresh");
    }

    @Override
    public void viewClick(int position, Chapters chapters) {
        changeChapter = true;
        chapterNo = chapters.getSummaryModelPos();
        drawerLayout.closeDrawers();
    }

}
