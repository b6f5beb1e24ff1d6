/*
 * Builds a readable device label from the Build constants.
 */
package com.ralvinex.apps.abs.Utility;

import android.content.Context;
import android.os.Build;

public class Utilities {

    /**
     * Manufacturer, model and Android release, e.g. "Samsung SM-G960F (Android 10)"; the
     * manufacturer is left out when the model already starts with it.
     */
    public static String getDeviceName(Context context) {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        // A case-insensitive prefix test; e.g. "HTC" with model "HTC One" stays "HTC One", and an
        // empty manufacturer always keeps just the model.
        String name = model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? model : manufacturer + " " + model;
        name = name.trim();
        if (name.isEmpty()) {
            return "unknown";
        }
        // Only the first character is capitalised, so "samsung SM-G960F" becomes "Samsung
        // SM-G960F".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1) + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
