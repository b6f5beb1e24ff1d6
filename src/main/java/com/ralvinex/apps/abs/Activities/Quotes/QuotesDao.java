/*
 * Fetches the quotes stored under the Realtime Database path "quotes/" whose keys fall between a
 * start date and today, and hands them back through a QuotesDaoCallback. Both bounds are
 * "yyyy-MM-dd" strings, so ordering by key keeps them in date order. The start date is today moved
 * back by the day count held in SharedPreference. The fetch is a single read, and the callback is
 * told whether it succeeded.
 */
package com.ralvinex.apps.abs.Activities.Quotes;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.Quotes;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class QuotesDao {

    private static final String TAG = "ABS Quotes";

    /**
     * Asynchronous: the result arrives later on the callback, either the list with status true or
     * null with status false. Callers must check status before touching the list.
     */
    public static void getQuotes(SharedPreference sp, QuotesDaoCallback callback) {

        FirebaseDatabase database = FirebaseDB.getInstance();
        DatabaseReference ref = database.getReference("quotes/");

        // startAt and endAt are inclusive, so with a previous-days count of 7 the range covers
        // eight day keys: today and the seven days before it.
        Query quotesQuery = ref.orderByKey().startAt(getStartDate(sp)).endAt(getTodayDate());
        // Keeps this query's local cache synced, so a repeated single read can be answered from
        // cached data.
        quotesQuery.keepSynced(true);
        quotesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<Quotes> quotes = new ArrayList<Quotes>();

                // Children arrive in ascending key order, which here means oldest date first.
                // Children that map to null are skipped, so an empty range yields an empty list
                // that still has status true.
                for( DataSnapshot quotesSnapshot: dataSnapshot.getChildren() ) {
                    Quotes quote = quotesSnapshot.getValue(Quotes.class);
                    if(quote != null)
                        quotes.add(quote);
                }

                // Newest quote first
                Collections.reverse(quotes);
                callback.listFetched(quotes, true);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, for example one refused by database rules, reports null and
                // false instead of an empty list.
                callback.listFetched(null,false);
            }

        });


    }

    /**
     * Formats with Locale.US so the digits match the ASCII keys whatever the device locale is. The
     * stored count is negated to move back in time.
     */
    private static String getStartDate(SharedPreference sp){

        DateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DAY_OF_MONTH, sp.getQuotesPrevCount()*(-1));
        return date.format(cal.getTime());

    }

    /**
     * Must use the same pattern as getStartDate, or the two bounds would not compare as strings.
     */
    private static String getTodayDate(){

        DateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        return date.format(cal.getTime());

    }


}
