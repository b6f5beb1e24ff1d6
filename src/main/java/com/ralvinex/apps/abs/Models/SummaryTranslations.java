/*
 * Describes one available translation of a summary: language, language key, translated name and
 * URL, plus a selection flag that callers toggle through setSelected. SortTranslations orders
 * entries by language.
 */
package com.ralvinex.apps.abs.Models;

import java.util.Comparator;

public class SummaryTranslations {
    private String language;
    private String language_key;
    private String translatedName;
    private String url;
    private boolean selected;
    public SummaryTranslations() {}
    public SummaryTranslations(String language, String translatedName, String url, String language_key) {
        this.language = language;
        this.translatedName = translatedName;
        this.url = url;
        // A new translation always starts unselected.
        this.selected = false;
        this.language_key = language_key;
    }

    /**
     * Uses String.compareTo, so the ordering is case-sensitive by UTF-16 code unit, and language
     * must be non-null on both sides.
     */
    public static Comparator<SummaryTranslations> SortTranslations = new Comparator<SummaryTranslations>() {

        public int compare(SummaryTranslations s1, SummaryTranslations s2) {
            return s1.getLanguage().compareTo(s2.getLanguage());
        }};

    public String getLanguage() { return language; }
    public String getLanguage_key() { return language_key; }
    public  boolean isSelected()  { return selected; }
    public String getTranslatedName() { return translatedName; }
    public String getUrl() { return url; }

    public  void  setSelected(boolean selected)  {  this.selected  =  selected; }
}
