/*
 * Turns HTML fragments into plain strings: textFromHtml renders and trims them, and removeHtml
 * builds on it to give a single-line form for speech.
 */
package com.ralvinex.apps.abs.Utility;

import android.os.Build;
import android.text.Html;

public class HtmlParser {

    /**
     * The visible text of an HTML fragment, with entities decoded and outer white space trimmed.
     * Null gives "".
     */
    public static String textFromHtml(String html) {
        if (html == null) {
            return "";
        }
        CharSequence text;
        // API 24 and later take a mode flag; older releases only have the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(html);
        }
        return text.toString().trim();
    }

    /**
     * Plain text for speech: tags and entities removed, embedded-object placeholders dropped and
     * runs of white space collapsed to one space.
     */
    public static String removeHtml(String html) {
        // E.g. "<p>a</p><p>b</p>" renders as "a\nb" and comes out as "a b"; U+FFFC is the
        // character rendering leaves for images.
        return textFromHtml(html).replace("\uFFFC", "").replaceAll("\\s+", " ").trim();
    }
}
