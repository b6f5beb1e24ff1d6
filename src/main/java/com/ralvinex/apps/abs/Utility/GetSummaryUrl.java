/*
 * Picks which summary to load for a book: a translation in the app language when it has a
 * non-empty URL, otherwise the book's English summary. The result is wrapped with its language
 * key.
 */
package com.ralvinex.apps.abs.Utility;

import android.content.Context;

import com.ralvinex.apps.abs.Models.BookTranslate;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.LanguageUrl;

import java.util.HashMap;

public class GetSummaryUrl {

    /**
     * The summary URL in the user's language when the book has a translation with a URL for it,
     * otherwise the book's own (English) summary URL. Never returns null.
     */
    public static LanguageUrl getSummaryUrlForUser(Books book, Context context) {
        // The language comes from the app-wide singleton and may be null, in which case the
        // English summary is used.
        String language = AbsSingleton.getInstance().getLanguage(context);
        HashMap<String, BookTranslate> translations = book.getTranslations();
        if (language != null && translations != null) {
            BookTranslate translation = translations.get(language);
            // An empty URL counts as missing. For example, with language "es" and translations
            // {"es": url ""}, the method falls through to English.
            if (translation != null && translation.getUrl() != null && !translation.getUrl().isEmpty()) {
                return new LanguageUrl(translation.getUrl(), language);
            }
        }
        // The wrapper always exists, but its URL is null when the book has no summary URL.
        return new LanguageUrl(book.getBook_summary_url(), "en");
    }
}
