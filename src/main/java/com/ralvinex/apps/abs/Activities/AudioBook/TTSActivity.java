/*
 * Plays a chosen book's summary, one chapter per summary page, from a horizontal carousel of
 * books. It uses recorded MP3s through AbsExoPlayer when they can be found, and device text to
 * speech otherwise. When the carousel stops on a new book, getBookSummaryUrl resets chapter state.
 * Subscribers then look up stored MP3 URLs before initializeAudio, and everyone else goes straight
 * to initializeAudio. initializeAudio either reuses a summary cached in summaryModelMap or
 * downloads it. The download answer in onSuccessResponse leads to an MP3 lookup (local store, then
 * storage listing) or to the text view. currPos, the current chapter, is shared by the speech
 * path, the player's trackChanged callback and the prev/next buttons.
 */
package com.ralvinex.apps.abs.Activities.AudioBook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.ralvinex.apps.abs.Activities.AudioBook.MP3.AbsExoPlayer;
import com.ralvinex.apps.abs.Activities.Subscription.SubscriptionMainActivity;
import com.ralvinex.apps.abs.Activities.Summary.SummaryActivity;
import com.ralvinex.apps.abs.Adapters.TTSImageAdapter;
import com.ralvinex.apps.abs.Database.Mp3;
import com.ralvinex.apps.abs.Models.Audio;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.LanguageUrl;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.NetworkCall.GetBookSummary;
import com.ralvinex.apps.abs.NetworkCall.RequestCallback;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.Constants;
import com.ralvinex.apps.abs.Utility.GetSummaryUrl;
import com.ralvinex.apps.abs.Utility.HtmlParser;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.ShareApp;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.ralvinex.apps.abs.Utility.SpeakText;
import com.ralvinex.apps.abs.Utility.ThemeSetter;
import com.ralvinex.apps.abs.Utility.Utilities;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

public class TTSActivity extends AppCompatActivity implements RequestCallback, SpeakText.SpeekTextCallback, AbsExoPlayer.AbsExoPlayerCallback, Mp3.DataFetched {
    Context context;
    TextView playback_value;
    ImageButton showSummary;
    BottomSheetBehavior bottomSheetBehaviorSummary, bottomSheetBehaviorAudioSettings;
    RecyclerView imageRecyclerView;
    TTSImageAdapter ttsImageAdapter;
    TextView bookTitle, bookSubTitle, bookChapter;
    LinearLayout bookChapterLayout;
    PlayerControlView controlView;
    LinearLayout buttonsLayout;
    LinearLayout progressLayout;
    /**
     * Speech segments for the current chapter, rebuilt by createTTSString each time play() runs.
     */
    ArrayList<StringBuilder> ttsStrings;

    /**
     * Index into booksArrayList of the book centred in the carousel. After onCreate moves the
     * selected book to the front, it starts at 0.
     */
    int bookPosition;
    private FirebaseAnalytics mFirebaseAnalytics;

    ArrayList<Books> booksArrayList;

    TextView playText, subscriptionBuy;
    ImageView prev, next, play, subscriptionBuyImage;
    SpeakText speakText;

    SharedPreference sp;

    /**
     * Pages of the current book's summary. Each index is one chapter and currPos points into it.
     */
    ArrayList<SummaryModel> summaryList;

    /**
     * Summaries already downloaded while this screen is open, keyed by summary URL, so going back
     * to a book in the carousel skips the network request.
     */
    HashMap<String, ArrayList<SummaryModel>> summaryModelMap;

    /**
     * Current chapter index into summaryList. refreshTts sets it to 0 whenever the book changes.
     */
    int currPos = 0;


    AbsAds absAds = null;
    /**
     * While this is null, playChapter uses text to speech instead of the player.
     */
    AbsExoPlayer absExoPlayer = null;
    WebView webViewSummary = null;
    private SeekBar volumeBar;
    private AudioManager audioManager;

    /**
     * Book currently loaded. It stays null until the carousel first reports a centred view, so
     * log, onClick's summary case and the MP3 methods depend on that callback having run.
     */
    private Books book_obj = null;
    private String TAG = "####AUDIO";
    /**
     * True once the delayed buy-button slide has run, or at once for subscribers. setData and
     * initializePlayer schedule the slide while it is false.
     */
    boolean animated = false;

    private FirebaseCrashlytics crashlytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics = FirebaseCrashlytics.getInstance();
        setTheme();
        setContentView(R.layout.activity_tts);
        context = this;
        Bundle bundle = getIntent().getExtras();
        Books selectedBook = null;
        // Without a book list in the extras, a one-element list holding the selected book is used,
        // so the carousel still has an entry.
        if (bundle != null) {
            selectedBook = bundle.getParcelable("book_summary_obj");
            booksArrayList = bundle.getParcelableArrayList("book_list");
            if (booksArrayList == null) {
                booksArrayList = new ArrayList<>();
                booksArrayList.add(selectedBook);
            }
        }
        // Without a selected book there is nothing to show, so the event is logged with the device
        // name and the screen closes.
        if (selectedBook == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("android_device_details", Utilities.getDeviceName(context));
            LogEvents.logEvent("book_null_tts", map);
            Toast.makeText(TTSActivity.this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        summaryModelMap = new HashMap<>();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Finds the selected book by id. If no id matches, bookPosition keeps its default of 0.
        for (int i = 0; i < booksArrayList.size(); i++) {
            if (selectedBook.get_id().equals(booksArrayList.get(i).get_id())) {
                bookPosition = i;
                break;
            }
        }
        // this is done to make clicked book first in the audio player
        booksArrayList.remove(bookPosition);
        // Example: with books A, B, C and C selected, the list becomes C, A, B and bookPosition
        // becomes 0.
        booksArrayList.add(0, selectedBook);
        bookPosition = 0;

        sp = new SharedPreference(TTSActivity.this);
        absAds = new AbsAds(context);
        absAds.loadInterstitialAd(getString(R.string.ab_inters_id_tts));
        context = TTSActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // on below line we are initializing our speak text to speech variable.
        // At last we are initializing our object with a context and a call back item.
        speakText = new SpeakText(TTSActivity.this, TTSActivity.this);
        ttsStrings = new ArrayList<>();
        initializeBannerAd();
        // Must come after sp and the reordered list exist, because Initialize reads the
        // subscription state and gives booksArrayList to the adapter.
        this.Initialize();
    }

    /**
     * After a 2 second delay, slides the text buy button out towards the end edge over 1.5 seconds
     * and shows the image button in its place. Any exception during the transition is sent to
     * analytics and crash reporting instead of propagating.
     */
    private void animateSubscriptionBuy() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Set before the transition, so a later setData or initializePlayer does not
                    // schedule another slide.
                    animated = true;
                    Slide slide = new Slide();
                    slide.setSlideEdge(Gravity.END);
                    slide.setDuration(1500);

                    TransitionManager.beginDelayedTransition((ViewGroup) subscriptionBuy.getParent(), slide);
                    subscriptionBuy.setVisibility(View.GONE);
                    subscriptionBuyImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("android_device_details", Utilities.getDeviceName(context));
                        LogEvents.logEvent("tts_subscription_animation_crash", map);
                        crashlytics.recordException(e);
                        crashlytics.log("tts_subscription_animation_crash");
                    } catch (Exception ex) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("android_device_details", Utilities.getDeviceName(context));
                        LogEvents.logEvent("tts_subscription_animation_crash", map);
                        crashlytics.recordException(ex);
                        crashlytics.log("tts_subscription_animation_crash");
                    }
                }
            }
        }, 2000);
    }

    private void initializeBannerAd() {
        //Banner Ad
        RelativeLayout layout = findViewById(R.id.conect);
        layout.addView(absAds.createAdaptiveAdView(this, getString(R.string.ab_bnr_id_tts), AbsAds.AbsLayoutParam.RELATIVE));
    }

    /**
     * Logs the event with the current book's id under "book_name", so book_obj must already be
     * set.
     */
    private void log(String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("book_name", book_obj.getId());
        LogEvents.logEvent(eventName, map);
    }

    /**
     * Called by DownloadUrlListener once every summary page has a URL. It sorts the entries with
     * Audio.SortAudio so track order follows chapter order, and stores the URLs with the saved
     * language and voice through Mp3.addToDb, where Mp3.getUrls can find them on later visits.
     * Then it starts the player.
     */
    final void makeAudioUrlList(ArrayList<Audio> audioList) {
        Collections.sort(audioList, Audio.SortAudio);
        ArrayList<String> urls = new ArrayList<>();
        for (Audio audio : audioList) {
            urls.add(audio.getUrl());
        }
        Mp3.addToDb(urls, sp.getMp3Language(), sp.getMp3Voice(), book_obj);
        initializePlayer(urls);
    }

    private void releasePlayer() {
        // Setting the field to null sends playChapter back to speech and makes a second call do
        // nothing.
        if (absExoPlayer != null) {
            absExoPlayer.release();
            absExoPlayer = null;
        }
    }

    /**
     * Shows the current chapter as text without starting playback: it hides the spinner, loads the
     * chapter into the web view, and shows the buttons and titles. Every path where MP3s cannot be
     * used ends here.
     */
    final void setData() {
        progressLayout.setVisibility(View.GONE);
        this.setWebViewTextSummaryData();
        buttonsLayout.setVisibility(View.VISIBLE);
        bookChapterLayout.setVisibility(View.VISIBLE);
        {
            bookChapter.setText(HtmlParser.textFromHtml(summaryList.get(currPos).getPageTitle()));
            // An empty subtitle hides its view, so no blank line is left under the chapter title.
            if (!Objects.equals(summaryList.get(currPos).getPageSubtitle(), "")) {
                bookSubTitle.setVisibility(View.VISIBLE);
                bookSubTitle.setText(HtmlParser.textFromHtml(summaryList.get(currPos).getPageSubtitle()));
            } else {
                bookSubTitle.setVisibility(View.GONE);
            }
        }
        if (!animated) {
            animateSubscriptionBuy();
        }
    }


    // initializing our views with their ids.
    public void Initialize() {
        next = findViewById(R.id.tts_next);
        prev = findViewById(R.id.tts_prev);
        // Playback starts at the first chapter, so there is no previous one.
        prev.setEnabled(false);
        play = findViewById(R.id.tts_play);
        playText = findViewById(R.id.tts_play_text);
        controlView = findViewById(R.id.control_player_view);

        subscriptionBuy = findViewById(R.id.subscription_buy);
        subscriptionBuyImage = findViewById(R.id.subscription_buy_image);
        // Subscribers never see the buy button, and marking animated keeps its slide from being
        // scheduled.
        if (sp.isSubscribedUser() != null) {
            subscriptionBuy.setVisibility(View.GONE);
            animated = true;
        }

        bookTitle = findViewById(R.id.tts_book_title);
        bookSubTitle = findViewById(R.id.tts_book_subtitle);
        bookChapter = findViewById(R.id.tts_chapter_title);
        bookChapterLayout = findViewById(R.id.tts_chapter_layout);

        buttonsLayout = findViewById(R.id.buttons_layout);
        progressLayout = findViewById(R.id.progress_layout);
        playback_value = findViewById(R.id.playback_value);
        // Book Images
        imageRecyclerView = findViewById(R.id.imageCarouselRecyclerView);

        // LayoutManager
        final PickerLayoutManager layoutManager = new PickerLayoutManager(this, PickerLayoutManager.HORIZONTAL, false);
        layoutManager.setChangeAlpha(true);
        layoutManager.setScaleDownBy(0.5f);
        layoutManager.setScaleDownDistance(0.8f);

        // SnapHelper to center item
        final SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(imageRecyclerView);

        // Set LayoutManager
        imageRecyclerView.setLayoutManager(layoutManager);
        ttsImageAdapter = new TTSImageAdapter(this, booksArrayList);
        imageRecyclerView.setAdapter(ttsImageAdapter);
        imageRecyclerView.smoothScrollToPosition(0);

        // Runs when scrolling stops, and the view under the snap helper becomes the current book.
        // Settling again on the same book returns early, so its summary and audio are not
        // reloaded.
        layoutManager.setOnScrollStopListener(new PickerLayoutManager.onScrollStopListener() {
            @Override
            public void selectedView(View view) {
                View centerView = snapHelper.findSnapView(layoutManager);
                bookPosition = layoutManager.getPosition(centerView);
                // Books are compared with equals, so the early return depends on how Books defines
                // equality.
                if (book_obj != null && book_obj.equals(booksArrayList.get(bookPosition))) {
                    return;
                }
                book_obj = booksArrayList.get(bookPosition);
                bookTitle.setText(HtmlParser.textFromHtml(book_obj.getBook_title()));
                getBookSummaryUrl();
            }
        });


        // on below line we are getting reference for all our variables with their ids.
        showSummary = findViewById(R.id.tts_summary);
        LinearLayout bottomSheetSummary = findViewById(R.id.tts_bottom_sheet_summary);
        bottomSheetBehaviorSummary = BottomSheetBehavior.from(bottomSheetSummary);
        // The summary sheet moves only through the buttons handled in onClick, not by dragging.
        bottomSheetBehaviorSummary.setDraggable(false);

        LinearLayout audioSettingSheet = findViewById(R.id.tts_bottom_sheet_audio_settings);
        bottomSheetBehaviorAudioSettings = BottomSheetBehavior.from(audioSettingSheet);

        // If the WebView cannot be found or set up, webViewSummary stays null and
        // setWebViewTextSummaryData hides the summary button instead of loading text.
        try {
            webViewSummary = findViewById(R.id.tts_webview);
            webViewSummary.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            webViewSummary.setHorizontalScrollBarEnabled(false);
            WebSettings webViewSettings = webViewSummary.getSettings();
            webViewSettings.setDefaultTextEncodingName("utf-8");
            webViewSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            webViewSummary = null;
            crashlytics.recordException(e);
            LogEvents.logEvent("tts_webview_crash");
        }
        volumeBar = findViewById(R.id.tts_volume_seekbar);
        // The bar maps straight onto music stream steps: its max is the stream's maximum index and
        // its progress is the current index. If any step fails, the whole volume row is hidden.
        try {
            // Lets the hardware volume keys change the music stream while this screen is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only a drag on the bar sets the volume. The changes onKeyDown makes follow the
                    // step the system takes for the key itself. Flag 0 shows no system volume panel.
                    if (fromUser) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            LinearLayout volumeLayout = findViewById(R.id.audio_volume);
            volumeLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    // on below line we are creating a function to implement on click listner.
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tts_play:
                playChapter();
                break;
            case R.id.tts_prev:
                log("tts_prev");
                playPrevChapter();
                break;
            case R.id.tts_next:
                log("tts_next");
                playNextChapter();
                break;
            case R.id.tts_summary:
                HashMap<String, String> map = new HashMap<>();
                map.put("book_name", book_obj.getBook_title());
                LogEvents.logEvent("tts_show_summary", map);
                // The screen stays on only while the summary sheet is open. Both paths that
                // collapse it clear the flag again.
                if (bottomSheetBehaviorSummary.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviorSummary.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    return;
                }
                bottomSheetBehaviorSummary.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case R.id.tts_audio_settings:
                LogEvents.logEvent("tts_show_settings");
                if (bottomSheetBehaviorAudioSettings.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviorAudioSettings.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return;
                }
                bottomSheetBehaviorAudioSettings.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.tts_back_bottom_sheet:
                bottomSheetBehaviorSummary.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetBehaviorAudioSettings.setState(BottomSheetBehavior.STATE_COLLAPSED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case R.id.tts_speed_2x:
                LogEvents.logEvent("tts_speed_2x");
                playback_value.setText("(2x)");
                absExoPlayer.modifyPlaybackSpeed(1.5f);
                break;
            case R.id.tts_speed_15x:
                LogEvents.logEvent("tts_speed_1_5x");
                playback_value.setText("(1.5x)");
                absExoPlayer.modifyPlaybackSpeed(1.25f);
                break;
            case R.id.tts_speed_1x:
                LogEvents.logEvent("tts_speed_1x");
                playback_value.setText("(1x)");
                absExoPlayer.modifyPlaybackSpeed(1.0f);
                break;
            case R.id.tts_speed_05x:
                LogEvents.logEvent("tts_speed_0_5x");
                playback_value.setText("(0.5x)");
                absExoPlayer.modifyPlaybackSpeed(0.75f);
                break;
            case R.id.subscription_buy_image:
            // Either buy control opens the subscription screen and closes this one.
            case R.id.subscription_buy:
                LogEvents.logEvent("tts_subscribe_buy_click");
                startActivity(new Intent(context, SubscriptionMainActivity.class));
                finish();
                break;
        }
    }

    /**
     * Adds to ttsStrings rather than replacing it, which is why play() clears the list first. The
     * order is the page title, the subtitle when it is not empty, then one segment per detail
     * entry made of title, subtitle and summary joined with no separator. Example: a page with a
     * subtitle and 3 detail entries gives 5 segments.
     */
    public void createTTSString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(summaryList.get(currPos).getPageTitle());
        ttsStrings.add(stringBuilder);
        if (!Objects.equals(summaryList.get(currPos).getPageSubtitle(), "")) {
            StringBuilder s = new StringBuilder();
            s.append(summaryList.get(currPos).getPageSubtitle());
            ttsStrings.add(s);
        }
        for (int i = 0; i < summaryList.get(currPos).getSummaryDetailModelList().size(); i++) {
            StringBuilder s = new StringBuilder();
            s.append(summaryList.get(currPos).getSummaryDetailModelList().get(i).getTitle()).append(summaryList.get(currPos).getSummaryDetailModelList().get(i).getSubTitle()).append(summaryList.get(currPos).getSummaryDetailModelList().get(i).getSummary());
            ttsStrings.add(s);
        }
    }

    /**
     * Lists the storage folder chosen by the saved MP3 language and voice, up to 100 files per
     * request, resuming from pageToken when one is given. Each call creates a new empty audioList
     * for its FileListListener to fill. A listing failure shows the text view with an error toast.
     */
    public void fetchMp3FromFirebase(LanguageUrl languageUrl, String pageToken) {
        // getAudio() maps a language to a voice and then to a folder path. This is reached after
        // fetchMp3Urls has checked that the map is not null.
        String storagePath = book_obj.getAudio().get(sp.getMp3Language()).get(sp.getMp3Voice());
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference listRef = storage.getReference().child(storagePath);
        final ArrayList audioList = new ArrayList();
        Task<ListResult> task;
        if (pageToken == null) {
            task = listRef.list(100);
        } else {
            task = listRef.list(100, pageToken);
        }
        task.addOnSuccessListener(new FileListListener(this, audioList, languageUrl)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                setData();
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_LONG).show();
                LogEvents.logEvent("tts_fetch_urls_error");
            }
        });
    }

    /**
     * Runs for subscribers after a summary download. A book with no audio map goes straight to the
     * text view. Otherwise the URLs stored locally for this book, language and voice are used, and
     * an empty list means none are stored yet, so the storage folder is listed instead.
     */
    public void fetchMp3Urls(final LanguageUrl languageUrl, String pageToken) {
        if (book_obj.getAudio() == null) {
            setData();
            return;
        }
        Mp3.getUrls(book_obj, sp.getMp3Language(), sp.getMp3Voice(), new Mp3.DataFetched() {
            @Override
            public void mp3UrlsFetched(ArrayList mp3Urls) {
                if (mp3Urls != null && mp3Urls.size() == 0) {
                    fetchMp3FromFirebase(languageUrl, pageToken);
                } else {
                    initializePlayer(mp3Urls);
                }
            }
        });
    }

    /**
     * Either way the new book starts at its first chapter with speech reset. For users without a
     * subscription, the buttons stay hidden until setData shows them again. For subscribers, the
     * previous player is released and its controls hidden before the MP3 lookup; the result
     * arrives in mp3UrlsFetched.
     */
    public void getBookSummaryUrl() {
        if (sp.isSubscribedUser() == null) {
            refreshTts();
            buttonsLayout.setVisibility(View.GONE);
            // Passing null means no MP3 list, so initializeAudio ends in the text view or a
            // summary download.
            this.initializeAudio(null);
        } else {
            refreshTts();
            releasePlayer();
            controlView.setVisibility(View.GONE);
            Mp3.getUrls(book_obj, sp.getMp3Language(), sp.getMp3Voice(), this);
        }
    }

    /**
     * Passes this activity as the RequestCallback, and onSuccessResponse handles the summary that
     * comes back.
     */
    public void getData(String url_full, Books book_obj) {
        GetBookSummary getBookSummary = new GetBookSummary(context, this);
        getBookSummary.getBookSummary(url_full, book_obj);
    }

    /**
     * Shared by both kinds of user. It picks the summary URL for the user's language. With that
     * summary cached, it starts the player when URLs are given and shows text otherwise. Without
     * it, it shows the spinner, hides the chapter titles and downloads the summary. The URLs
     * passed in are not kept on that path, because onSuccessResponse looks them up again for
     * subscribers.
     */
    public void initializeAudio(ArrayList<String> mp3Urls) {
        final LanguageUrl languageUrl = GetSummaryUrl.getSummaryUrlForUser(book_obj, this);
        if (summaryModelMap.containsKey(languageUrl.getUrl())) {
            summaryList = summaryModelMap.get(languageUrl.getUrl());
            if (mp3Urls != null) {
                initializePlayer(mp3Urls);
            } else {
                setData();
            }
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            bookChapterLayout.setVisibility(View.GONE);
            getData(languageUrl.getUrl(), book_obj);
        }
        // Logged on every book change, whether the summary came from the cache or not.
        logEvent("tts_book", book_obj.getBook_title(), languageUrl.getLanguage());
    }

    /**
     * Builds a new AbsExoPlayer with this activity as its callback, so track changes come back
     * through trackChanged. It receives summaryList, so that list must already hold the current
     * book's pages.
     */
    public void initializePlayer(ArrayList<String> mp3Urls) {
        progressLayout.setVisibility(View.GONE);
        absExoPlayer = new AbsExoPlayer(context, this);
        absExoPlayer.initializePlayer(controlView, summaryList, book_obj);
        absExoPlayer.prepareMediaSource(mp3Urls);
        if (!animated) {
            animateSubscriptionBuy();
        }
    }

    public void logEvent(String event_name, String book_name, String language_name) {
        Bundle b = new Bundle();
        b.putString("book_name", book_name);
        b.putString("language_name", language_name);
        mFirebaseAnalytics.logEvent(event_name, b);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tts, menu);
        // invalidateOptionsMenu in onSuccessResponse rebuilds the menu, so the store link shows up
        // once a loaded book has one.
        MenuItem amazonLink = menu.findItem(R.id.amazon_link);
        if (book_obj == null || book_obj.getAmazonLink() == null) {
            amazonLink.setVisible(false);
        } else {
            amazonLink.setVisible(true);
        }
        return true;
    }

    // When we are speaking, and if we exit the
    // activity, that time method calls.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both speech and any player when the screen goes away.
        if (speakText != null) {
            speakText.shutdown();
        }
        releasePlayer();
    }

    // on below line we are calling text to
    // speech error.
    @Override
    public void onTTSError() {
        LogEvents.logEvent("tts_unavailable");
        Toast.makeText(this, "Sorry this feature is not supported by your device", Toast.LENGTH_LONG).show();
        // Without text to speech, the book opens in the plain summary screen and this one closes.
        Intent intent = new Intent(context, SummaryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("book_summary_obj", book_obj);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTTSFinish() {
        // runOnUiThread runs the UI changes on the main thread, whichever thread delivers this
        // callback. It moves to the next chapter and speaks it. At the last chapter,
        // playNextChapter returns -1 and the button goes back to Listen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speakText.addSilence1sec();
                if (playNextChapter() != 0) {
                    play.setImageResource(R.drawable.ic_play);
                    playText.setText("Listen");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSuccessResponse(Object response, int requestIdentifier, boolean hasSucceeded) {
        if (hasSucceeded) {
            // Only the summary response (BOOK_SUMMARY_TAG) is handled. A failed request is only
            // logged.
            if (requestIdentifier == Constants.BOOK_SUMMARY_TAG) {
                invalidateOptionsMenu();
                // For BOOK_SUMMARY_TAG the response is treated as the list of summary pages.
                summaryList = (ArrayList<SummaryModel>) response;
                if (summaryList != null && summaryList.size() > 0) {
                    // If the first detail subtitle on the last page contains one of the two store
                    // domains checked, that page is taken to be a store link page and is dropped
                    // from the chapters.
                    SummaryModel lastSummary = summaryList.get(summaryList.size() - 1);
                    if (lastSummary != null && lastSummary.getSummaryDetailModelList().size() > 0) {
                        String lastSummaryText = lastSummary.getSummaryDetailModelList().get(0).getSubTitle();
                        if (lastSummaryText.contains("amazon.com") || lastSummaryText.contains("amazon.in")) {
                            summaryList.remove(summaryList.size() - 1);
                        }
                    }
                }
                LanguageUrl languageUrl = GetSummaryUrl.getSummaryUrlForUser(book_obj, this);
                // Cached under the same URL key that initializeAudio looks up, so the next visit
                // to this book skips the download.
                summaryModelMap.put(languageUrl.getUrl(), summaryList);
                if (sp.isSubscribedUser() != null) {
                    fetchMp3Urls(languageUrl, null);
                } else {
                    setData();
                }
            }
        } else {
            LogEvents.logEvent("no_internet_connection");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shows the interstitial loaded in onCreate after the screen starts closing.
        absAds.showInterstitialAd(this, null);
    }

    @Override
    public void onTTSStart(String s) {

    }

    @Override
    public void mp3UrlsFetched(ArrayList<String> mp3Urls) {
        // Result of getBookSummaryUrl's local lookup. An empty list becomes null, so
        // initializeAudio shows text or downloads the summary instead of building a player with no
        // tracks.
        if (mp3Urls != null && mp3Urls.size() == 0) {
            mp3Urls = null;
        }
        initializeAudio(mp3Urls);
    }

    // on below line we are creating a function to speak the text
    public void play() {
        // Stops any speech in progress and rebuilds the segments for chapter currPos.
        speakText.clean();
        ttsStrings.clear();
        createTTSString();
        for (int i = 0; i < ttsStrings.size(); i++) {
            final String ttsString = HtmlParser.removeHtml(ttsStrings.get(i).toString());

            String utteranceId = "tts_default";
            // The first segment is tagged tts_start, the last tts_finish and the rest tts_default.
            // A chapter with one segment gets only tts_start, because the first check wins.
            if (i == 0) {
                utteranceId = "tts_start";
            } else if (i == ttsStrings.size() - 1) {
                utteranceId = "tts_finish";
            }
            // A -1 from speak stops queuing the remaining segments, though the button still
            // switches to Stop.
            if (speakText.speak(ttsString, utteranceId) == -1) {
                crashlytics.log("Error in converting Text To Speech");
                break;
            }
            // Puts a pause between segments.
            speakText.addSilence();
        }
        play.setImageResource(R.drawable.ic_stop);
        playText.setText("Stop");
    }

    public void playChapter() {
        // With a player, the button toggles play and pause, and the label follows isPlaying read
        // right after the toggle. Without one, it starts or stops speech of the current chapter.
        if (absExoPlayer != null) {
            absExoPlayer.setPlayWhenReady(!absExoPlayer.getPlayWhenReady());
            if (absExoPlayer.isPlaying()) {
                play.setImageResource((R.drawable.ic_pause));
                playText.setText("Pause");
            } else {
                play.setImageResource(R.drawable.ic_play);
                playText.setText("Listen");
            }
            return;
        }
        if (speakText.isSpeaking()) {
            speakText.clean();
            play.setImageResource(R.drawable.ic_play);
            playText.setText("Listen");
            log("tts_stop");
        } else {
            log("tts_play");
            play();
        }
    }

    /**
     * Returns -1 at the last chapter, disabling next. Otherwise it moves on one chapter, shows its
     * text, enables prev, starts speech and returns 0. Example: with 4 chapters, currPos 3 returns
     * -1, and currPos 1 becomes 2.
     */
    public int playNextChapter() {
        if (currPos == summaryList.size() - 1) {
            next.setEnabled(false);
            return -1;
        }
        currPos = currPos + 1;
        setData();
        prev.setEnabled(true);
        this.play();
        return 0;
    }

    public void playPrevChapter() {
        // Mirrors playNextChapter: at chapter 0 it only disables prev, otherwise it steps back,
        // re-enables next and speaks the chapter.
        if (currPos == 0) {
            prev.setEnabled(false);
            return;
        }
        currPos = currPos - 1;
        setData();
        next.setEnabled(true);
        this.play();
    }

    /**
     * Goes back to the first chapter when the book changes, with next available again and prev
     * not, and stops any speech that is in progress.
     */
    public void refreshTts() {
        currPos = 0;
        next.setEnabled(true);
        prev.setEnabled(false);

        if (speakText != null && speakText.isSpeaking()) {
            speakText.clean();
            play.setImageResource(R.drawable.ic_play);
            playText.setText("Listen");
        }

    }

    /**
     * Used when the player changes track. Unlike setData, it updates only the web view and chapter
     * titles and leaves the spinner, buttons and buy animation alone. From API 24 it uses
     * Html.fromHtml with FROM_HTML_MODE_COMPACT, and the one-argument form before that.
     */
    public void setChapterTextData() {
        setWebViewTextSummaryData();
        {
            bookChapterLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.bookChapter.setText(Html.fromHtml(summaryList.get(currPos).getPageTitle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                this.bookChapter.setText(Html.fromHtml(summaryList.get(currPos).getPageTitle()));
            }
            if (!Objects.equals(summaryList.get(currPos).getPageSubtitle(), "")) {
                this.bookSubTitle.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.bookSubTitle.setText(Html.fromHtml(summaryList.get(currPos).getPageSubtitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    this.bookSubTitle.setText(Html.fromHtml(summaryList.get(currPos).getPageSubtitle()));
                }
            } else {
                this.bookSubTitle.setVisibility(View.GONE);
            }
        }
    }

    public void setTheme() {
        ThemeSetter.setTheme(this);
    }

    public void setWebViewTextSummaryData() {
        // The summary button shows only when the chapter loaded into the web view. A null web view
        // or a load failure hides it.
        if (webViewSummary != null) {
            showSummary.setVisibility(View.VISIBLE);
            try {
                // A null base URL loads the HTML with no origin. scrollTo(0, 0) starts each
                // chapter at the top.
                webViewSummary.loadDataWithBaseURL(null, String.valueOf(summaryList.get(currPos).getSummaryString(context)), "text/html; charset=utf-8", "utf-8", null);
                webViewSummary.scrollTo(0, 0);
            } catch (Exception e) {
                crashlytics.recordException(e);
                showSummary.setVisibility(View.GONE);
                LogEvents.logEvent("tts_webview_set_data_crash");
            }
        } else {
            showSummary.setVisibility(View.GONE);
        }
    }

    @Override
    public void trackChanged(int index) {
        // The player's track index is taken directly as the chapter index.
        currPos = index;
        setChapterTextData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Moves the bar one step, clamped to 0..max. For example, with max 15 and progress 15, the
        // bar stays at 15. super still receives the key afterwards, and the system changes the
        // volume by that one step.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeBar.setProgress((volumeBar.getProgress() + 1 > volumeBar.getMax() ? volumeBar.getMax() : volumeBar.getProgress() + 1));
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeBar.setProgress((volumeBar.getProgress() - 1 < 0 ? 0 : volumeBar.getProgress() - 1));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            try {
                // A failure to share is recorded to crash reporting and the item still counts as
                // handled.
                ShareApp.shareApp(this, "", sp.getInviteLink());
            } catch (Exception e) {
                crashlytics.recordException(e);
            }
            return true;
        } else if (id == R.id.amazon_link) {
            LogEvents.logEvent("amazon_link_tts_click");
            // The menu shows this item only when a link exists, and the link is checked again
            // here. If the browser cannot open it, the user gets an error toast.
            if (book_obj.getAmazonLink() != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(book_obj.getAmazonLink()));
                    startActivity(intent);
                } catch (Exception e) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("book_name", book_obj.getBook_title());
                    LogEvents.logEvent("amazon_link_click_error", map);
                    Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The store link case, and any other item, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
