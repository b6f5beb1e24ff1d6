/*
 * Immutable pair returned by GetSummaryUrl: the URL to load and the language key it belongs to,
 * which is "en" when the English URL is used.
 */
package com.ralvinex.apps.abs.Models;

/**
 * Summary URL picked for the user, with the key of the language it is in.
 */
public class LanguageUrl {
    private final String url;
    private final String language;

    public LanguageUrl(String url, String language) {
        this.url = url;
        this.language = language;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }
}
