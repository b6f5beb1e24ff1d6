/*
 * Declares an empty abstract base type for the audiobook activities.
 */
package com.ralvinex.apps.abs.Activities.AudioBook;

public abstract class AudioBookBase {
}
