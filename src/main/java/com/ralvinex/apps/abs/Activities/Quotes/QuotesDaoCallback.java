/*
 * Receives the outcome of QuotesDao.getQuotes: a list and a success flag.
 */
package com.ralvinex.apps.abs.Activities.Quotes;

import com.ralvinex.apps.abs.Models.Quotes;

import java.util.ArrayList;

public interface QuotesDaoCallback {

    void listFetched(ArrayList<Quotes> list, boolean status);

}
