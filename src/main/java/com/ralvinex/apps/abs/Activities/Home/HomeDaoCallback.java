/*
 * Called by getTranslations after each round of attaching translations to books.
 */
package com.ralvinex.apps.abs.Activities.Home;

public interface HomeDaoCallback {
    void translationFetched();
}
