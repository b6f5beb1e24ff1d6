/*
 * Keeps process-wide state in one lazily created instance: the premium and network flags, a map of
 * language codes to display names, and a single ExoPlayer disk cache. The language map grows
 * through addLanguage and can be reordered by name with sortLanguages before it is read. The
 * chosen app language is stored in default shared preferences, and the device locale is used when
 * none has been saved.
 */
package com.ralvinex.apps.abs.Utility;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class AbsSingleton {

    private static AbsSingleton absSingleton;
    private boolean isPremiumUser, isConnectedToNet;
    /**
     * Created on first use and then reused; ExoPlayer permits only one SimpleCache per directory,
     * so every player must get it through getExoSimpleCache.
     */
    SimpleCache simpleCache = null;

    private HashMap<String, String> languages;

    public SimpleCache getExoSimpleCache(Context context) {

        if(simpleCache == null) {

            // Cache size limit
            long cacheSize = 300* 1024 * 1024L; // 300 MB
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(cacheSize);

            //Initiate ExoPlayer Database Provider
            StandaloneDatabaseProvider exoPlayerDb = new StandaloneDatabaseProvider(context);

            // declaring the cache directory
            File cacheDirectory = new File(context.getCacheDir(), "exoplayer_mp3_cache");

            // Configuring ExoPlayer Cache Instance
            simpleCache = new SimpleCache(cacheDirectory, evictor, exoPlayerDb);

            return simpleCache;

        } else {
            return simpleCache;
        }

    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized AbsSingleton getInstance() {

        if(absSingleton == null)
            absSingleton = new AbsSingleton();

        return absSingleton;
    }

    public boolean isPremiumUser() {
        return isPremiumUser;
    }

    public void setPremiumUser(boolean premiumUser) {
        isPremiumUser = premiumUser;
    }

    public boolean isConnectedToNet() {
        return isConnectedToNet;
    }

    public void setConnectedToNet(boolean connectedToNet) {
        isConnectedToNet = connectedToNet;
    }

    /**
     * Null until addLanguage has been called at least once.
     */
    public HashMap<String, String> getLanguages() {
        return languages;
    }

    public String getLanguage(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String myLanguage = sharedPreferences.getString("selected_language", "na");
        // "na" marks that no language was saved, so the device locale's language code is returned
        // instead, e.g. en on an English device.
        if(Objects.equals(myLanguage, "na")) {
            return getDefaultLanguage();
        }

        return myLanguage;
    }

    public String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void addLanguage(String languageCode, String language) {
        if(languages == null) {
            languages = new HashMap<>();
        }

        // The first name added for a code is kept; later calls with the same code are ignored.
        if(!languages.containsKey(languageCode)) {
            languages.put(languageCode, language);
        }
    }

    public void sortLanguages() {
        if (languages == null)
            return;
        // A HashMap has no defined order, so entries are sorted by display name and copied into a
        // LinkedHashMap, which iterates in insertion order.
        List<Map.Entry<String, String> > list = new LinkedList<>(languages.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2)
            {
                // Plain String comparison is case-sensitive, so names starting with uppercase
                // letters sort before lowercase ones.
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        HashMap<String, String> sortedLanguages = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : list) {
            sortedLanguages.put(entry.getKey(), entry.getValue());
        }

        languages = sortedLanguages;
    }

    /**
     * Returns null for an unknown code; requires addLanguage to have run first, since languages is
     * still null before that.
     */
    public String getLanguageName(String language) {
        if(languages.containsKey(language))
            return languages.get(language);
        else
            return null;
    }

    public void updateAppLanguage(Context context, String language){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes the same key getLanguage reads; apply saves asynchronously, but later reads in
        // this process see the new value at once.
        editor.putString("selected_language",language);
        editor.apply();
    }
}
