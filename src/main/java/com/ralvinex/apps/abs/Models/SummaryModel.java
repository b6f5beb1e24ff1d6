/*
 * Holds one chapter of a book summary (a title, an optional subtitle and a list of detail entries)
 * and turns it into a styled HTML page. getSummaryString(Context) builds the page lazily, reading
 * alignment, font size, theme and margin from the default SharedPreferences, and caches the result
 * in summaryString. Instances come from the Builder, the three-argument constructor or a Parcel.
 * Only title, subtitle and detail list travel through a Parcel, so chapterPos, htmlText and any
 * cached HTML keep their defaults on the receiving side.
 */
package com.ralvinex.apps.abs.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Objects;

public class SummaryModel implements Parcelable {
    /**
     * Cached HTML, where null means not built yet. Once it is set, getSummaryString(Context)
     * returns it without rereading preferences, so later preference changes appear only after
     * setSummaryString(null).
     */
    private StringBuilder summaryString = null;
    private String pageTitle;
    private String pageSubtitle;
    private List<SummaryDetailModel> summaryDetailModelList;
    private String htmlText;
    private int chapterPos;

    public SummaryModel() {
    }

    /**
     * Returns the cache as it stands, which may be null; only the Context overload builds the
     * page.
     */
    public StringBuilder getSummaryString() {
        return summaryString;
    }

    /**
     * Reads in the same order writeToParcel writes: title, subtitle, then the list.
     */
    public SummaryModel(Parcel in) {
        this.pageTitle = in.readString();
        this.pageSubtitle = in.readString();
        this.summaryDetailModelList = in.readArrayList(SummaryDetailModel.class.getClassLoader());
    }

    /**
     * Builds the page once and stores it. With default preferences the body CSS gets text-align:
     * justify; and font-size: 16px;. The content sits inside a div that textColorForTheme opens
     * and the final append closes. Title and subtitle go in unescaped, so any HTML they contain is
     * rendered.
     */
    public StringBuilder getSummaryString(Context context) {
        if (summaryString != null) {
            return summaryString;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head><style type=\"text/css\">@font-face { font-family:gilroylight; src:url(\"file:///android_asset/font/gilroylight.otf\")} body {\n" +
                    "    font-family: gilroylight;\n" +
                    textAlignment(context)+
                    textFontSize(context) +
                    "}</style>\n<meta charset=\"UTF-8\"></head>\n<body>");
            sb.append(textColorForTheme(context));
            sb.append("<h2 style=\"text-align:center\">");
            sb.append(getPageTitle());
            sb.append("</h2>");

            // Only an exactly empty subtitle skips the h5 heading.
            if (!Objects.equals(getPageSubtitle(), "")) {
                sb.append("<h5 style=\"text-align:center\">");
                sb.append(getPageSubtitle());
                sb.append("</h5>");
            }

            // Requires a non-null detail list. Each entry adds its title, subtitle and summary in
            // that order with no separator, so any structure has to come from the strings
            // themselves.
            for (int i = 0; i < getSummaryDetailModelList().size(); i++) {
                sb.append(getSummaryDetailModelList().get(i).getTitle());
                sb.append(getSummaryDetailModelList().get(i).getSubTitle());
                sb.append(getSummaryDetailModelList().get(i).getSummary());
            }
            sb.append("</div></body>\n</html>");

            this.summaryString = sb;
            return sb;
        }
    }

    /**
     * Private constructor.
     *
     * @param builder Builder class.
     */
    private SummaryModel(Builder builder) {
        // Copies all six Builder fields, so a Builder given a summaryString yields a model that
        // skips HTML generation while that value stays set.
        pageTitle = builder.pageTitle;
        pageSubtitle = builder.pageSubtitle;
        htmlText = builder.htmlText;
        summaryDetailModelList = builder.summaryDetailModelList;
        chapterPos = builder.chapterPos;
        summaryString = builder.summaryString;
    }

    public SummaryModel(String pageTitle, String pageSubtitle, List<SummaryDetailModel> summaryDetailModelList) {
        this.pageTitle = pageTitle;
        this.pageSubtitle = pageSubtitle;
        this.summaryDetailModelList = summaryDetailModelList;
    }

    /**
     * Turns the selected_alignment preference, default justify, into a CSS declaration such as
     * text-align: justify;.
     */
    private String textAlignment(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String selectedAlignment = sharedPref.getString("selected_alignment", "justify");
        return "text-align: "+selectedAlignment+";";
    }

    /**
     * Opens the content div, taking its margin from selected_margins (default 12px) and its text
     * color from selected_theme. Only deus gets a different color; darcula and every other value
     * share one.
     */
    private String textColorForTheme(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String selectedTheme = sharedPref.getString("selected_theme","darcula");
        String selectedMargin = sharedPref.getString("selected_margins","12px");
        switch (selectedTheme) {
            case "darcula":
                return "<div style=\"margin:"+selectedMargin+"; padding-bottom:25px; line-height: 1.4; color:#FCF7F3\">";
            case "deus":
                return "<div style=\"margin:"+selectedMargin+"; padding-bottom:25px; line-height: 1.4; color:#3F3E3C\">";
            default:
                return "<div style=\"margin:"+selectedMargin+"; padding-bottom:25px; line-height: 1.4; color:#FCF7F3\">";
        }
    }

    /**
     * Follows the same pattern as textAlignment: selected_font_size, default 16px, becomes
     * font-size: 16px;.
     */
    private String textFontSize(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String selectedFontSize = sharedPref.getString("selected_font_size", "16px");
        return "font-size: "+selectedFontSize+";";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChapterPos() {
        return chapterPos;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public String getPageSubtitle() {
        return pageSubtitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public List<SummaryDetailModel> getSummaryDetailModelList() {
        return summaryDetailModelList;
    }

    public void setChapterPos(int chapterPos) {
        this.chapterPos = chapterPos;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public void setPageSubtitle(String pageSubtitle) {
        this.pageSubtitle = pageSubtitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setSummaryDetailModelList(List<SummaryDetailModel> summaryDetailModelList) {
        this.summaryDetailModelList = summaryDetailModelList;
    }

    public void setSummaryString(StringBuilder summaryString) {
        this.summaryString = summaryString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.pageTitle);
        dest.writeString(this.pageSubtitle);
        // Written with writeList, so each SummaryDetailModel must be a type that Parcel.writeList
        // accepts.
        dest.writeList(this.summaryDetailModelList);

    }

    public static final Parcelable.Creator<SummaryModel> CREATOR = new Parcelable.Creator<SummaryModel>() {

        @Override
        public SummaryModel createFromParcel(Parcel source) {
            return new SummaryModel(source);
        }

        @Override
        public SummaryModel[] newArray(int size) {
            return new SummaryModel[size];
        }
    };

    /**
     * Builder class for creating SummaryModel.
     */
    public static final class Builder {
        private String pageTitle;
        private String pageSubtitle;
        private String htmlText;
        private List<SummaryDetailModel> summaryDetailModelList;
        private int chapterPos;
        private StringBuilder summaryString;

        public Builder() {
        }

        /**
         * Passes the builder to the private constructor, and unset fields stay null or zero.
         * GetBookSummary sets only title, subtitle and list, leaving chapterPos, htmlText and
         * summaryString at these defaults.
         */
        public SummaryModel build() {
            return new SummaryModel(this);
        }

        public Builder chapterPos(int val) {
            chapterPos = val;
            return this;
        }

        public Builder htmlText(String val) {
            htmlText = val;
            return this;
        }

        public Builder pageSubtitle(String val) {
            pageSubtitle = val;
            return this;
        }

        public Builder pageTitle(String val) {
            pageTitle = val;
            return this;
        }

        public Builder summaryDetailModelList(List<SummaryDetailModel> val) {
            summaryDetailModelList = val;
            return this;
        }

        public Builder summaryString(StringBuilder val) {
            summaryString = val;
            return this;
        }
    }
}
