/*
 * Parcelable holder for a list of URL strings, which is written and read back as a single list.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Translations implements Parcelable {
    private ArrayList<String> urls;

    public Translations() {
    }

    /**
     * This is the only path that fills urls; the public no-arg constructor leaves it null.
     */
    private Translations(Parcel in) {
        this.urls = in.readArrayList(Translations.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes just the list, which the private constructor reads back using this class's class
        // loader.
        dest.writeList(this.urls);
    }

    public static final Parcelable.Creator<Translations> CREATOR = new Parcelable.Creator<Translations>() {
        @Override
        public Translations createFromParcel(Parcel in) {
            return new Translations(in);
        }

        @Override
        public Translations[] newArray(int size) {
            return new Translations[size];
        }
    };

}
