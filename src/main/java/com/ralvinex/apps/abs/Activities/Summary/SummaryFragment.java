/*
 * Shows one summary page in an AbsWebView and handles highlighting and copying its text.
 * newInstance packs the page model and the book and chapter details into arguments. onCreateView
 * reads them, then sets up the web view and the highlight buttons. The first onResume afterwards
 * asks HtmlCreator to build the page; the result comes back through htmlCreated and is loaded on
 * the UI thread. Web view callbacks show or hide the highlight menu and copy text to the
 * clipboard. They also pass the page HTML requested in onPause to Highlight.parseHtmlForHighlight.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.Utilities;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class SummaryFragment extends Fragment implements View.OnClickListener, AbsWebView.WebViewCallback, HtmlCreator.HtmlCreatorCallback {
    private FirebaseCrashlytics crashlytics;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "SUMMARY FRAGMENT";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_RESPONSE = "response";
    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_BOOK_NAME = "book_name";
    private static final String ARG_CHAPTER_TITLE = "chapter_title";
    private static final String ARG_CHAPTER_SUB_TITLE = "chapter_sub_title";
    private static final String ARG_CHAPTER_LANGUAGE = "chapter_language";
    String title = "";
    String bookId = "";
    String bookName = "";
    String chapterTitle = "";
    String chapterSubTitle = "";
    /**
     * Section number taken from the arguments; it is passed to HtmlCreator and to highlight
     * parsing.
     */
    int chapterIndex = 0;
    SummaryModel summaryModel;

    AbsWebView summary;
    /**
     * Set at the end of onCreateView and cleared in onResume, so the HTML is built once per
     * created view rather than on every resume.
     */
    boolean newFragmentCall = false;
    /**
     * Set in onAttach and nulled in onDetach, so it is only usable while the fragment is attached.
     */
    private Context context;


    LinearLayout highlightMenu;
    ImageView highlightGreen;
    ImageView highlightBlue;
    ImageView highlightRed;
    ImageView highlightCopy;


    /**
     * Turns a color resource into a CSS-style hex string and runs the web view's highlight script
     * with it. Integer.toHexString gives the ARGB digits and substring(2) drops the two alpha
     * digits: 0xFF336699 gives "ff336699", then "#336699". clearActionMode then closes the
     * selection menu.
     */
    private void highlightColor(int color) {
        String hex = Integer.toHexString(ContextCompat.getColor(context, color));
        String code = "#" + hex.substring(2);
        summary.loadUrl(summary.getHighlightJavascript(code));
        summary.clearActionMode();
    }

    //returns a new instance of the fragment
    public static SummaryFragment newInstance(int sectionNumber, SummaryModel model, String bookId, String bookName, String chapterTitle, String chapterSubTitle) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        bundle.putString(ARG_BOOK_ID, bookId);
        bundle.putParcelable(ARG_RESPONSE, model);
        bundle.putString(ARG_BOOK_NAME, bookName);
        bundle.putString(ARG_CHAPTER_TITLE, chapterTitle);
        bundle.putString(ARG_CHAPTER_SUB_TITLE, chapterSubTitle);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void setWebViewCallback() {

        summary.setCallbackListener(this);
    }

    /**
     * Slides the highlight menu in from the end edge over 500 ms, starting a delayed transition on
     * its parent before the visibility change so the change is animated. If the animation throws,
     * the exception is logged as an analytics event with device details and recorded in
     * Crashlytics, not rethrown.
     */
    public void showMenu() {
        try {
            Slide transition = new Slide();
            transition.setSlideEdge(Gravity.END);
            transition.setDuration(500);
            ViewGroup parent = (ViewGroup) highlightMenu.getParent();
            TransitionManager.beginDelayedTransition(parent, transition);

            highlightMenu.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("android_device_details", Utilities.getDeviceName(context));
            LogEvents.logEvent("summary_highlight_animation_crash", params);
            crashlytics.recordException(e);
            crashlytics.log("summary_highlight_animation_crash");
        }
    }

    /**
     * Mirrors showMenu: slides the menu out and sets it to GONE, which is the state onMenuOpened
     * checks before showing it again.
     */
    public void hideMenu() {
        try {
            Slide transition = new Slide();
            transition.setSlideEdge(Gravity.END);
            transition.setDuration(500);
            ViewGroup parent = (ViewGroup) highlightMenu.getParent();
            TransitionManager.beginDelayedTransition(parent, transition);

            highlightMenu.setVisibility(View.GONE);
        }
        catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("android_device_details", Utilities.getDeviceName(context));
            LogEvents.logEvent("summary_highlight_animation_crash", params);
            crashlytics.recordException(e);
            crashlytics.log("summary_highlight_animation_crash");
        }
    }


    /**
     * The load is posted through runOnUiThread so it runs on the UI thread whichever thread
     * delivers the HTML; if the fragment has no activity, the HTML is dropped.
     */
    @Override
    public void htmlCreated(final String html) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No base URL or history URL is given, and the content is read as UTF-8 text/html.
                summary.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Handles the four highlight buttons: each color button logs its click and highlights the
     * current selection in that color, and copy only calls getSelectedText on the web view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.highlights_red:
                LogEvents.logEvent("highlights_red_click");
                highlightColor(R.color.summary_highlight_red);
                break;

            case R.id.highlights_blue:
                LogEvents.logEvent("highlights_blue_click");
                highlightColor(R.color.summary_highlight_blue);
                break;

            case R.id.highlights_green:
                LogEvents.logEvent("highlights_green_click");
                highlightColor(R.color.summary_highlight_green);
                break;

            case R.id.highlights_copy:
                LogEvents.logEvent("highlights_copy_click");
                summary.getSelectedText();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crashlytics is fetched before the try block because its catch block uses it.
        crashlytics = FirebaseCrashlytics.getInstance();

        View rootView = inflater.inflate(R.layout.fragment_summary, container, false);
        // Any failure while reading the arguments or setting up the web view, such as missing
        // arguments causing a NullPointerException, shows a try-again toast. It also finishes the
        // activity and returns the bare view, skipping the highlight setup below.
        try {
            summaryModel = getArguments().getParcelable(ARG_RESPONSE);
            bookId = getArguments().getString(ARG_BOOK_ID);
            bookName = getArguments().getString(ARG_BOOK_NAME);
            chapterIndex = getArguments().getInt(ARG_SECTION_NUMBER);
            chapterTitle = getArguments().getString(ARG_CHAPTER_TITLE);
            chapterSubTitle = getArguments().getString(ARG_CHAPTER_SUB_TITLE);
            title = summaryModel.getPageTitle();

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            summary = rootView.findViewById(R.id.summary);
            // Color 0 is fully transparent, so the layout background shows behind the page.
            summary.setBackgroundColor(0);
            WebSettings webSettings = summary.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            // JavaScript must be on for the highlight script that highlightColor loads through
            // loadUrl.
            webSettings.setJavaScriptEnabled(true);
            summary.setHorizontalScrollBarEnabled(false);


        } catch (Exception e) {
            LogEvents.logEvent("Placeholder_fragment_exception");
            crashlytics.recordException(e);
            Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
            getActivity().finish();
            return rootView;
        }


        highlightMenu = rootView.findViewById(R.id.highlight_menu);
        highlightBlue = rootView.findViewById(R.id.highlights_blue);
        highlightRed = rootView.findViewById(R.id.highlights_red);
        highlightCopy = rootView.findViewById(R.id.highlights_copy);
        highlightGreen = rootView.findViewById(R.id.highlights_green);

        highlightBlue.setOnClickListener(this);
        highlightRed.setOnClickListener(this);
        highlightCopy.setOnClickListener(this);
        highlightGreen.setOnClickListener(this);

        summary.setTextSelectionListener(new AbsWebView.OnTextSelectionListener() {
            @Override
            public void onSelectionDismissed() {
            }

            @Override
            public void onTextSelected(String selectedText) {
            }

            @Override
            public void onTextHighlight(String highlightedText) {
            }

            @Override
            public void onTest(int top, int left) {
            }
        });

        setWebViewCallback();

        // Marks the page as still needing to be built, which onResume does.
        newFragmentCall = true;





        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Receives the page HTML and passes it to Highlight.parseHtmlForHighlight with the book and
     * chapter details and the current language.
     */
    @Override
    public void onHtmlCodeReceived(String s) {
        Highlight.parseHtmlForHighlight(s, bookId, chapterIndex, bookName, chapterTitle, chapterSubTitle, AbsSingleton.getInstance().getLanguage(context));
    }

    @Override
    public void onMenuDismissed() {
        hideMenu();
    }

    /**
     * The slide-in starts only while the menu is GONE, so repeated open callbacks do not restart
     * the animation.
     */
    @Override
    public void onMenuOpened() {
        if (highlightMenu.getVisibility() == View.GONE)
            showMenu();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Requests the page HTML on every pause, unless setup failed before the page was found.
        if (summary != null) summary.getHtml();
    }

    /**
     * Builds the page only on the first resume after onCreateView; later resumes keep the page
     * already loaded. If onCreateView failed early, newFragmentCall stays false and no build is
     * tried.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(newFragmentCall){
            HtmlCreator.createHtml(context, summaryModel, this, getActivity(), bookId, chapterIndex);
            newFragmentCall = false;
        }
    }

    /**
     * Puts the text on the system clipboard as plain text and confirms with a short toast; it uses
     * context, so it needs the fragment to be attached.
     */
    @Override
    public void onTextSelected(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }
}
