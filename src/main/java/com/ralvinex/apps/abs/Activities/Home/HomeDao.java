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
import java.util.Set;

/**
 * Static loaders: languages come from Firestore and translations from the realtime database.
 * Results arrive asynchronously.
 */
public class HomeDao {

    /**
     * Every field of every document in "languages" must be a map with "key" and "name" entries;
     * each pair is added to AbsSingleton. Languages are sorted once, after all documents are read.
     * On failure nothing is added and no sort happens.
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
                                Set<Map.Entry<String, Object>> s = queryDocumentSnapshot.getData().entrySet();

                                for (Map.Entry<String, Object> x : s) {
                                    // Throws ClassCastException if a field value is not a map.
                                    Map<String, Object> m = (Map<String, Object>) x.getValue();
                                    String key = (String) m.get("key");
                                    String name = (String) m.get("name");
                                    AbsSingleton.getInstance().addLanguage(key, name);
                                }
                            }
                            AbsSingleton.getInstance().sortLanguages();
                        }
                    }
                });
    }

    /**
     * Attaches translations to the given books, then calls translationFetched. If the read is
     * cancelled, only the error is recorded and the callback never fires.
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
                    public void onDataChange(DataSnapshot c_snapshot) {
                        // book id -> (language -> translation)
                        HashMap<String, HashMap<String, BookTranslate>> translationMap = new HashMap<>();
                        for (DataSnapshot b_snapshot : c_snapshot.getChildren()) {
                            if (b_snapshot == null) continue;
                            HashMap<String, BookTranslate> bookEntries = new HashMap<>();
                            // Each child is keyed by book id, and its own children are keyed by
                            // language.
                            String book_id = b_snapshot.getKey();
                            for (DataSnapshot a_snapshot : b_snapshot.getChildren()) {
                                String lang = a_snapshot.getKey();
                                BookTranslate e = a_snapshot.getValue(BookTranslate.class);
                                e.setLanguage(lang);
                                bookEntries.put(lang, e);
                            }
                            translationMap.put(book_id, bookEntries);
                        }
                        for (Books book : books) {
                            // Books with no translation entry are left unchanged.
                            if (translationMap.containsKey(book.getId())) {

                                String en_summary = book.getBook_summary_url();
                                // The English entry is built from the book's own title and summary
                                // URL, and it replaces any "en" entry read from the database.
                                BookTranslate e = new BookTranslate(book.getBook_title(), en_summary, "en");

                                translationMap.get(book.getId()).put("en", e);

                                book.setTranslations(translationMap.get((book.getId())));
                            }
                        }
                        // Called once every book has been processed, even when none matched.
                        homeDaoCallback.translationFetched();
                    }
                });

    }
}
