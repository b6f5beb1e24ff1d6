/*
 * Calls a home-list fragment makes back into its host activity to report favourite changes and to
 * read the book list, sort type, search text and genre checksum. generateGenreSet fills the set
 * the caller passes in.
 */
package com.ralvinex.apps.abs.Activities.Home;

import com.ralvinex.apps.abs.Models.Books;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Set;

public interface CallbackFragmentToActivity {
    public void favoriteRemovedFromFavorites(Books books);
    public void favoriteBookChangeFromAvailable(CallbackEnum callbackEnum, Books book);
    public MainActivity.SortType getSortFilter();
    public ArrayList<Books> getBooks();
    public String getQueryText();
    public void generateGenreSet(Set<Long> genreSet) throws NoSuchAlgorithmException;
    public String getGenreChecksum();
}
