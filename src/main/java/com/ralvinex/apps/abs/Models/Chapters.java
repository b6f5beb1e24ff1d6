/*
 * Immutable-by-builder rows for the chapter drawer. Only the selected flag changes after build, so
 * the list can mark the current chapter. Each chapter maps a title and subtitle onto the summary
 * page index it starts at.
 */
package com.ralvinex.apps.abs.Models;

/**
 * Row of the chapter drawer: plain-text title and subtitle, and the index of the summary page the
 * chapter starts on.
 */
public class Chapters {
    private String name;
    private String subChapterName;
    private int pos;
    private int summaryModelPos;
    /**
     * The only field with a setter, so it is the one piece of state that changes once the row
     * exists.
     */
    private boolean selected;

    /**
     * Copies the builder's values, so later calls on the same builder do not change rows already
     * built.
     */
    private Chapters(Builder builder) {
        name = builder.name;
        subChapterName = builder.subChapterName;
        pos = builder.pos;
        summaryModelPos = builder.summaryModelPos;
        selected = builder.selected;
    }

    public String getName() {
        return name;
    }

    public String getSubChapterName() {
        return subChapterName;
    }

    public int getSummaryModelPos() {
        return summaryModelPos;
    }

    /**
     * Read by the drawer to show which chapter is current.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builder class for creating Chapters. An unset or null subChapterName is "".
     */
    public static final class Builder {
        private String name;
        /**
         * Starts as "" and is guarded in the setter, so getSubChapterName never returns null for a
         * built row.
         */
        private String subChapterName = "";
        private int pos;
        private int summaryModelPos;
        private boolean selected;

        public Builder() {
        }

        /**
         * Every call makes a new row from the builder's current values, so one builder can produce
         * several rows.
         */
        public Chapters build() {
            return new Chapters(this);
        }

        public Builder name(String val) {
            // Unlike subChapterName, a null name is stored as is.
            name = val;
            return this;
        }

        public Builder subChapterName(String val) {
            subChapterName = val != null ? val : "";
            return this;
        }

        public Builder pos(int val) {
            pos = val;
            return this;
        }

        public Builder summaryModelPos(int val) {
            // Should be a valid index into the summary pages that the drawer's selection jumps to.
            summaryModelPos = val;
            return this;
        }

        public Builder selected(boolean val) {
            selected = val;
            return this;
        }
    }
}
