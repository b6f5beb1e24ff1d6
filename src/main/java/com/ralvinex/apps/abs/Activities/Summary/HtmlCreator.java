/*
 * Builds the HTML page for one summary section on a new thread and delivers it through
 * HtmlCreatorCallback. The head's CSS comes from default SharedPreferences (alignment, font size),
 * and a theme-colored div holds the title, optional subtitle and each detail's raw HTML. Stored
 * highlights for the book and section are then spliced in as span tags at character offsets. If
 * any insertion throws, the plain page is delivered instead. Every page build logs the chosen
 * display settings to Firebase Analytics.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.Utility.Constants;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Objects;

public class HtmlCreator {
    private static final String TAG = "HTML CREATOR";

    /**
     * Returns immediately; the callback runs on whatever thread Highlight's fetch callback uses,
     * not necessarily the main thread.
     */
    public static void createHtml(final Context context, final SummaryModel summaryModel, final HtmlCreatorCallback callback, final Activity activity, final String bookId, final int sectionId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("<html><head><style type=\"text/css\">@font-face { font-family:gilroylight; src:url(\"file:///android_asset/font/gilroylight.otf\")} body {    font-family: gilroylight;"


                        //text alignment
                        + textAlignment(context)

                        //font size
                        + textFontSize(context)

                        + "}</style><meta charset=\"UTF-8\"></head><body>");

                //open the content div with margin and text color for the selected theme
                sb.append(textColorForTheme(context));

                // With a null model, the page is just the head and an empty themed div.
                if (summaryModel != null) {
                    //Add html content if result is not null

                    //Title
                    sb.append("<h2 style=\"text-align:center\">");
                    sb.append(summaryModel.getPageTitle());
                    sb.append("</h2>");

                    //Subtitle
                    if(!Objects.equals(summaryModel.getPageSubtitle(), "")) {
                        sb.append("<h5 style=\"text-align:center\">");
                        sb.append(summaryModel.getPageSubtitle());
                        sb.append("</h5>");
                    }

                    // Detail strings are appended without escaping, so they are taken as
                    // ready-made HTML.
                    for (int i = 0; i < summaryModel.getSummaryDetailModelList().size(); i++) {
                        //for each summary detail create section with title, subtitle, summary
                        sb.append(summaryModel.getSummaryDetailModelList().get(i).getTitle());
                        sb.append(summaryModel.getSummaryDetailModelList().get(i).getSubTitle());
                        sb.append(summaryModel.getSummaryDetailModelList().get(i).getSummary());

                    }

                }
                // Closes the div opened by textColorForTheme.
                sb.append("</div></body></html>");
                // Snapshot taken before sb is changed by highlight insertions, kept as the
                // fallback page.
                final String normalHtmlString = String.valueOf(sb);

                //Add highlights to html page
                Highlight.getAllHighlights(context, bookId, sectionId, new Highlight.HighlightsDbCallback() {
                    @Override
                    public void onListFetched(ArrayList list) {
                        try {
                            ArrayList<Highlight> allHighlights = new ArrayList<>(list);
                            for (Highlight highlight : allHighlights) {
                                // Offsets are inclusive character positions into the whole HTML
                                // string, head included. For start 100 and end 104, length is 5;
                                // the opening span goes at 100 and the closing span at 100 plus
                                // the opening span's length plus 5, right after those five
                                // characters. Highlights are applied in list order, so each later
                                // entry's offsets land in the string already changed by earlier
                                // insertions.
                                int selectedLength = highlight.getEnd_index() - highlight.getStart_index() + 1;
                                sb.insert(highlight.getStart_index(), Highlight.getOpeningHighlightSpan(highlight.getColor()));
                                sb.insert(highlight.getStart_index() + Highlight.getOpeningHighlightSpan(highlight.getColor()).length() + selectedLength, Highlight.getClosingHighlightSpan());
                            }

                            // An out-of-range offset makes insert throw, which sends the caller
                            // the snapshot without highlights.
                            callback.htmlCreated(String.valueOf(sb));
                        } catch (Exception e) {
                            //Highlights could not be added because of any error (so return normal html string
                            // without any highlights added)
                            callback.htmlCreated(normalHtmlString);
                        }
                    }
                });

            }
        };
        // Each call starts its own thread; concurrent calls do not share builders.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private static void logEvent(Context context, String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }


    public interface HtmlCreatorCallback {
        void htmlCreated(String html);
    }

    /**
     * Preference values go into the CSS verbatim; the default is justify.
     */
    private static String  textAlignment(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String textAlign = sharedPreferences.getString("selected_alignment", "justify");
        logEvent(context, "book_opened", "font_alignment_selected", textAlign);
        return "text-align: " + textAlign + ";";
    }

    /**
     * Default is 16px when no size is stored; the value needs its unit.
     */
    private static String textFontSize(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String fontSize = sharedPreferences.getString("selected_font_size", "16px");
        logEvent(context, "book_opened", "font_selected", fontSize);
        return "font-size: " + fontSize + ";";
    }

    /**
     * Opens the content div left open for createHtml to close. Theme "deus" uses the light text
     * color, "darcula" (also the default) the dark one, and any other value a fixed color; all use
     * the stored margin.
     */
    private static String textColorForTheme(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuilder sb = new StringBuilder();
        String selectedTheme = preferences.getString("selected_theme", "darcula");
        String selectedMargin = preferences.getString("selected_margins", "12px");
        logEvent(context, "book_opened", "theme_selected", selectedTheme);
        logEvent(context, "book_opened", "margin_selected", selectedMargin);
        switch (selectedTheme) {
            case "deus" :
                sb.append( "<div style=\"margin:");
                sb.append(selectedMargin);
                sb.append("; padding-bottom:25px; line-height: 1.4; color:");
                sb.append(Constants.SUMMARY_TEXT_COLOR_LIGHT_THEME);
                sb.append("\">");
                break;

            case "darcula" :
                sb.append( "<div style=\"margin:");
                sb.append(selectedMargin);
                sb.append("; padding-bottom:25px; line-height: 1.4; color:");
                sb.append(Constants.SUMMARY_TEXT_COLOR_DARK_THEME);
                sb.append("\">");
                break;

            default:
                sb.append("<div style=\"margin:");
                sb.append(selectedMargin);
                sb.append("; padding-bottom:25px; line-height: 1.4; color:#FCF7F3\">");

        }
        return sb.toString();
    }
}
