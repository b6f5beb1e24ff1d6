/*
 * Loads language and translation data from Firebase into the app. fetchLanguages reads the
 * Firestore languages collection once into AbsSingleton and sorts the languages after every entry
 * is added. getTranslations listens on the translations node of the realtime database, attaches
 * each book's translations to the given Books objects and then calls back through HomeDaoCallback.
 * Both finish asynchronously after the call returns.
 */
package com.ralvinex.apps.abs.Activities.Home;

import androidx.annotation.NonNull;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.BookTranslate;
import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Utility.AbsCrashlytics;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeDao {

    /**
     * Each document's fields are themselves maps holding key and name, and each such map adds one
     * language; e.g. a document with two fields adds two languages. Nothing is added or sorted if
     * the query fails.
     */
    public static void fetchLanguages() {

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference collectionReference = db.collection("languages");

        collectionReference
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot queryDocumentSnapshot : task.getResult()) {
                                for (Map.Entry<String, Object> field : queryDocumentSnapshot.getData().entrySet()) {
                                    Map<String, Object> language = (Map<String, Object>) field.getValue();
                                    String key = (String) language.get("key");
                                    String name = (String) language.get("name");
                                    AbsSingleton.getInstance().addLanguage(key, name);
                                }
                            }
                            // Sorted once, after all documents are read.
                            AbsSingleton.getInstance().sortLanguages();
                        }
                    }
                });
    }

    /**
     * addValueEventListener keeps listening: onDataChange runs with the current data and again on
     * each later change, rebuilding the map and calling the callback each time. The listener is
     * not removed here, and a cancelled read is only recorded, with no callback.
     */
    public static void getTranslations(final ArrayList<Books> books, final HomeDaoCallback homeDaoCallback) {

        FirebaseDB.getInstance().getReference()
                .child("translations")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        AbsCrashlytics.getInstance().recordException(error.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot translationsSnapshot) {
                        // book id -> (language -> translation)
                        HashMap<String, HashMap<String, BookTranslate>> translationMap = new HashMap<>();
                        for (DataSnapshot bookSnapshot : translationsSnapshot.getChildren()) {
                            if (bookSnapshot == null) continue;
                            // Inner map for one book: language key to its translation, with the
                            // language set from the snapshot key.
                            HashMap<String, BookTranslate> bookEntries = new HashMap<>();
                            String book_id = bookSnapshot.getKey();
                            for (DataSnapshot languageSnapshot : bookSnapshot.getChildren()) {
                                String lang = languageSnapshot.getKey();
                                BookTranslate translation = languageSnapshot.getValue(BookTranslate.class);
                                translation.setLanguage(lang);
                                bookEntries.put(lang, translation);
                            }
                            translationMap.put(book_id, bookEntries);
                        }
                        for (Books book : books) {
                            // Books with no stored translations get no map at all, not even an
                            // English entry.
                            if (translationMap.containsKey(book.getId())) {

                                // The English entry is built from the book's own title and summary
                                // URL and replaces any stored "en" entry; e.g. stored es and fr
                                // end up as es, fr and en.
                                BookTranslate translation = new BookTranslate(book.getBook_title(), book.getBook_summary_url(), "en");

                                translationMap.get(book.getId()).put("en", translation);

                                book.setTranslations(translationMap.get((book.getId())));
                            }
                        }
                        // Runs after every data change, even when no book matched.
                        homeDaoCallback.translationFetched();
                    }
                });

    }
}
