/*
 * Immutable drawer row; heading tells the adapter whether to draw a section title or an item with
 * the icon given by imageResourceId.
 */
package com.ralvinex.apps.abs.Models;

/**
 * Row of the navigation drawer: a heading, or an item with a drawable icon.
 */
public class MainNavMenu {
    private final String title;
    private final int imageResourceId;
    private final boolean heading;

    public MainNavMenu(String title, int imageResourceId, boolean heading) {
        this.title = title;
        this.imageResourceId = imageResourceId;
        this.heading = heading;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public boolean isHeading() {
        return heading;
    }
}
