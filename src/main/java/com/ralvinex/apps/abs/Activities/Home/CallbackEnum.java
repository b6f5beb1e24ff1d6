/*
 * Tells a favourite-change callback whether a book was added or removed.
 */
package com.ralvinex.apps.abs.Activities.Home;

public enum CallbackEnum {
    FAVORITE_ADD,
    FAVORITE_DELETE
}
