/*
 * A credits entry mapped from the Realtime Database through its no-argument constructor and
 * setters. Its comparator orders the list by the stored sequence.
 */
package com.ralvinex.apps.abs.Models;

import java.util.Comparator;

/**
 * One entry of the credits list, read from credits/<key>: {name, website, sequence}.
 */
public class Credits {
    private String name;
    private String website;
    private long sequence;

    /**
     * Needed by the database mapping, which creates the object first and then fills it through the
     * setters.
     */
    public Credits() {
    }

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public long getSequence() {
        return sequence;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    // Lowest sequence first.
    public static Comparator<Credits> SortCreditSequence = new Comparator<Credits>() {
        @Override
        public int compare(Credits c1, Credits c2) {
            // Long.compare avoids subtraction overflow; entries with equal sequences compare as 0.
            return Long.compare(c1.getSequence(), c2.getSequence());
        }
    };
}
