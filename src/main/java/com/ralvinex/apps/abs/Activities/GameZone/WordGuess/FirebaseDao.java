/*
 * Loads word-guess themes by type and the words of a theme from the Firebase Realtime Database,
 * caching both in static maps for the life of the process. Each method first answers from its
 * cache and only otherwise runs a one-time read, so repeat calls for the same type or theme return
 * the stored list without a network read. Results always come back through CallbackFirebaseDao,
 * and on a cache hit this happens before the method returns.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.util.Log;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.WordThemeModel;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class FirebaseDao {
    private static final String TAG = "Firebase Dao";
    /**
     * Themes per type key; shared by every caller and set to null as a whole when any theme read
     * is cancelled.
     */
    static HashMap<String, ArrayList<WordThemeModel>> themesByType;
    /**
     * Words per theme object; a cache hit depends on how WordThemeModel implements equals and
     * hashCode.
     */
    static HashMap<WordThemeModel, ArrayList<String>> wordsByTheme;
    /**
     * Returns the cached list for type if one exists; otherwise reads the children under
     * games/word_guess/<type>/ and caches them. The sharedPreference argument is not used here.
     */
    public static void GetThemes(CallbackFirebaseDao callbackFirebaseDao, String type, SharedPreference sharedPreference){

        if(themesByType!=null && themesByType.containsKey(type)){
            callbackFirebaseDao.themesFetched(themesByType.get(type),true);
            return;
        }

        Query fireDb = FirebaseDB.getInstance().getReference().child("games/word_guess/" + type+"/");
        // Keeps this path synced locally, so later reads can be answered from the local copy.
        fireDb.keepSynced(true);
        fireDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if(themesByType==null){
                    themesByType = new HashMap<>();
                    themesByType.put(type, new ArrayList<>());
                }

                // Each answer stores a new list for this type, so two fetches of the same type
                // answering in turn do not append the themes twice.
                themesByType.put(type, new ArrayList<>());

                for(DataSnapshot ds : snapshot.getChildren()){

                    Log.e(TAG,ds.toString());
                    Log.e(TAG,ds.getKey()+"");

                    // Each child is mapped onto WordThemeModel by its field names; a child that
                    // maps to nothing adds a null entry.
                    WordThemeModel wordThemeModel = ds.getValue(WordThemeModel.class);

                    themesByType.get(type).add(wordThemeModel);

                }

                // Logs how many types are cached, not how many themes this read returned.
                Log.e(TAG,themesByType.size()+"");

                // The caller gets the same list object that sits in the cache, so changing it
                // changes what later calls for this type receive.
                callbackFirebaseDao.themesFetched(themesByType.get(type),true);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Dropping the whole map means one failed read also discards themes already cached
                // for other types.
                themesByType = null;
                callbackFirebaseDao.themesFetched(null,false);
            }
        });

    }

    /**
     * Reads the easy words for a theme from games/word_guess/words/<theme name>/easy/ unless the
     * theme is already cached.
     */
    public static void GetWords(WordThemeModel theme, CallbackFirebaseDao callbackFirebaseDao){
        if(wordsByTheme!=null && wordsByTheme.containsKey(theme)){
            callbackFirebaseDao.wordsFetched(wordsByTheme.get(theme),theme,true);
            return;
        }

        Query fireDb = FirebaseDB.getInstance().getReference().child("games/word_guess/words/" + theme.getName() +"/easy/");
        fireDb.keepSynced(true);
        fireDb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if(wordsByTheme==null){
                    wordsByTheme = new HashMap<>();
                }

                // An empty list, when no word passes the filter, is still cached and reported with
                // success true, so that theme is never read again in this process.
                ArrayList<String> wordList = new ArrayList<>();

                for(DataSnapshot ds : snapshot.getChildren()){

                    String word = ds.getValue(String.class);
                    // Only words of 5 to 8 letters are playable
                    if(word!=null && word.length()>=5 && word.length()<=8)
                        wordList.add(word);

                }

                // For example "river" and "mountain" are kept while "sky" and "adventure" are
                // dropped, so the cache holds only the filtered words.
                wordsByTheme.put(theme,wordList);

                callbackFirebaseDao.wordsFetched(wordList,theme,true);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Nothing is cached on failure, so the next call for this theme tries the read
                // again.
                callbackFirebaseDao.wordsFetched(null,theme,false);
            }
        });
    }
}
