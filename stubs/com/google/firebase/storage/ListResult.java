// Stand-in for the Firebase Storage SDK (not served by Maven Central): one page of a listing.
package com.google.firebase.storage;

import java.util.List;

public class ListResult {
    private final List<StorageReference> items;
    private final List<StorageReference> prefixes;
    private final String pageToken;

    ListResult(List<StorageReference> items, List<StorageReference> prefixes, String pageToken) {
        this.items = items;
        this.prefixes = prefixes;
        this.pageToken = pageToken;
    }

    /** Files of the folder, by name. */
    public List<StorageReference> getItems() {
        return items;
    }

    /** Sub-folders of the folder, by name. */
    public List<StorageReference> getPrefixes() {
        return prefixes;
    }

    /** Null on the last page. */
    public String getPageToken() {
        return pageToken;
    }
}
