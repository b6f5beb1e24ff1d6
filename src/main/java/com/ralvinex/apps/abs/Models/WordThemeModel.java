/*
 * Serializable pair of a theme name and a hint, with getters and setters for both.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;

import java.io.Serializable;

public class WordThemeModel implements Serializable {
    String name, hint;

    public WordThemeModel() {
    }

    private WordThemeModel(Parcel parcelIn) {
        hint = parcelIn.readString();
        name = parcelIn.readString();
    }

    /**
     * Arguments come name first and hint second, though the fields are assigned in the opposite
     * order.
     */
    public WordThemeModel(String name, String hint) {
        this.hint = hint;
        this.name = name;
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }
}
