/*
 * Calls the host activity makes into a home-list fragment: language and filter updates, favourite
 * changes made elsewhere, and access to the fragment's book list.
 */
package com.ralvinex.apps.abs.Activities.Home;

import com.ralvinex.apps.abs.Models.Books;

import java.util.ArrayList;
import java.util.Set;

public interface CallbackActivityToFragment {
    public void languageChanged();
    public void bookFetched(ArrayList<Books> booksList);
    public void filterBooks(String queryText);
    public void filterBooks(Set<Long> genreArray, String queryText);
    public void favoriteBookChange(CallbackEnum callbackEnum, Books books);
    public ArrayList<Books> getBooksList();
}
