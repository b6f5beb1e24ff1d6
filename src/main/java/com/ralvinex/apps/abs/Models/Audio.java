/*
 * Holds one audio chapter's file name and URL. The static comparator puts a book's files in
 * chapter order by comparing names in a natural way: digit runs compare by numeric value, and
 * everything else compares character by character.
 */
package com.ralvinex.apps.abs.Models;

import java.util.Comparator;

/**
 * One mp3 file of an audio book: its Storage file name and download URL.
 */
public class Audio {
    private final String name;
    private final String url;

    public Audio(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Chapter order by file name. Runs of digits compare as numbers, so "2.mp3" comes before
     * "10.mp3"; other characters compare as text.
     */
    public static Comparator<Audio> SortAudio = new Comparator<Audio>() {
        @Override
        public int compare(Audio a1, Audio a2) {
            // A null name counts as the empty string, so it sorts before any non-empty name
            // instead of throwing.
            String s1 = a1.name != null ? a1.name : "";
            String s2 = a2.name != null ? a2.name : "";
            int i = 0, j = 0;
            while (i < s1.length() && j < s2.length()) {
                char c1 = s1.charAt(i), c2 = s2.charAt(j);
                if (Character.isDigit(c1) && Character.isDigit(c2)) {
                    int start1 = i, start2 = j;
                    while (i < s1.length() && Character.isDigit(s1.charAt(i))) i++;
                    while (j < s2.length() && Character.isDigit(s2.charAt(j))) j++;
                    // Leading zeros are dropped, so "007" and "7" compare equal and the loop moves
                    // on to the characters after them.
                    String n1 = stripZeros(s1.substring(start1, i));
                    String n2 = stripZeros(s2.substring(start2, j));
                    // A longer number (without leading zeros) is the larger one.
                    int result = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
                    if (result != 0) return result;
                } else {
                    // Compares UTF-16 code units, so the comparison is case-sensitive and 'B'
                    // sorts before 'a'.
                    if (c1 != c2) return c1 - c2;
                    i++;
                    j++;
                }
            }
            // Reached when one name runs out first; the name with more characters left is larger.
            // For example, "Ch2" against "Ch2b" gives 0 - 1 = -1, so "Ch2" comes first.
            return (s1.length() - i) - (s2.length() - j);
        }
    };

    /**
     * Keeps at least one digit, so "000" becomes "0" rather than "".
     */
    private static String stripZeros(String digits) {
        int k = 0;
        while (k < digits.length() - 1 && digits.charAt(k) == '0') k++;
        return digits.substring(k);
    }
}
