/*
 * Shows the list of credited people, loaded once from the "credits" node of the realtime database,
 * and opens a person's website when their row is tapped. onCreate checks connectivity first: when
 * online it fetches at once, and when offline it shows the no-internet layout and waits for
 * connected(true), which unregisters the listener and fetches. fetchCredits fills creditsArrayList
 * and sorts it before building the adapter, so the RecyclerView stays empty until the read
 * returns.
 */
package com.ralvinex.apps.abs.Activities.Credits;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.Credits;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CreditsMain extends AppCompatActivity implements AbsNetworkConnectivity.ConnectivityCallback {

    private static final String TAG = "ABS_CREDITS";
    LinearLayout progressLayout;
    RecyclerView recyclerView;
    ArrayList<Credits> creditsArrayList;
    FirebaseCrashlytics crashlytics;
    AbsNetworkConnectivity absNetworkConnectivity;
    LinearLayout noInternet;

    /**
     * Reads the node once rather than listening for changes, so later database changes do not
     * reach the screen. Each child is appended to creditsArrayList, so the list must be empty
     * before a call or rows repeat.
     */
    private void fetchCredits(){
        FirebaseDB.getInstance().getReference()
                .child("credits")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot child: dataSnapshot.getChildren()) {
                            Credits credits = child.getValue(Credits.class);
                            creditsArrayList.add(credits);
                        }
                        progressLayout.setVisibility(View.GONE);
                        // Sorting happens before setAdapter, so rows appear already in the order
                        // SortCreditSequence gives.
                        Collections.sort(creditsArrayList, Credits.SortCreditSequence);
                        setAdapter();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On a cancelled read the progress indicator is still hidden and a toast
                        // is shown. No adapter is set, so the list stays blank.
                        FirebaseCrashlytics.getInstance().log(databaseError.getMessage());
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(CreditsMain.this, R.string.error_message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setAdapter(){
        // Tapping a row hands its website string to an ACTION_VIEW intent. Any exception from
        // parsing or launching, such as no app being able to open the address, is caught and
        // reported with the person's name, or an empty string when the name is null, so the screen
        // does not crash.
        CreditsAdapter adapter = new CreditsAdapter(creditsArrayList, new CreditsAdapter.OnClick() {
            @Override
            public void viewClick(int listId, Credits credit) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(credit.getWebsite()));
                    startActivity(intent);
                } catch (Exception e){
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("credit_user", credit.getName() != null ? credit.getName() : "");
                    LogEvents.logEvent("credit_click_error", eventMap);
                    crashlytics.recordException(e);
                    crashlytics.log("Error in website");
                }

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        progressLayout = findViewById(R.id.activity_credits_progress_layout);
        recyclerView = findViewById(R.id.activity_credits_recycler);
        crashlytics = FirebaseCrashlytics.getInstance();
        noInternet = findViewById(R.id.layout_no_internet);
        creditsArrayList = new ArrayList<>();
        absNetworkConnectivity = new AbsNetworkConnectivity();
        if (!absNetworkConnectivity.checkConnection(this)) {
            LogEvents.logEvent("no_internet_connection");
            progressLayout.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            // Registered only on the offline path; connected removes it again once the connection
            // returns.
            absNetworkConnectivity.registerListener(this);
        }else {
            noInternet.setVisibility(View.GONE);
            fetchCredits();
        }

    }

    @Override
    public void connected(boolean connected) {
        if (connected) {
            absNetworkConnectivity.removeListener();
            noInternet.setVisibility(View.GONE);
            fetchCredits();
        }

    }
}
