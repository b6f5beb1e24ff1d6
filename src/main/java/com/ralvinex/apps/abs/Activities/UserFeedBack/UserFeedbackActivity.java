/*
 * Lets a signed-in user send free-text feedback to Firebase Realtime Database and watch a rewarded
 * ad on request. onCreate starts loading an ad, then either opens the email sign-in flow (no user,
 * or an anonymous one) or goes straight to collectFeedback. After a successful sign-in,
 * onActivityResult stores the display name, writes a registration record and then builds the same
 * form. Submitting pushes a FeedbackModel under a node for the current day. The showAd flag, set
 * by the support button, gates showRewardVideo, so a loaded ad plays only after a tap; a progress
 * dialog covers the wait when no ad is ready.
 */
package com.ralvinex.apps.abs.Activities.UserFeedBack;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvinex.apps.abs.Firebase.Authorization;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserFeedbackActivity extends AppCompatActivity {

    FirebaseUser user;
    SharedPreference sp;
    FirebaseDatabase database;
    /**
     * Set from the intent extra in onCreate. It stays null when the extra is absent, and the
     * feedback then carries no book name.
     */
    String bookName = null;
    Button submit;
    private RewardedAd mRewardedVideoAd;
    /**
     * Set true by the support button and reset to false once an ad is shown. A load that finishes
     * while this is false only stores the ad.
     */
    boolean showAd;
    EditText request_feedback;
    TextView support_text, writeToUsText;
    /**
     * Its public fields are what Firebase writes. The builder fills some of them, and the submit
     * handler assigns bookName, appVersion and requestFeedback directly after build().
     */
    public static class FeedbackModel {
        public String requestFeedback;
        public String userName;
        public String userEmail;
        public String date;
        public String firebaseTokenId;
        public int appVersion;
        public String userLanguage;
        public String userCountry;

        public String bookName;
        /**
         * Every builder field is copied, so any field the builder never set keeps the Java
         * default: null for the strings and 0 for appVersion.
         */
        private FeedbackModel(Builder builder) {
            requestFeedback = builder.requestFeedback;
            userName = builder.userName;
            userEmail = builder.userEmail;
            date = builder.date;
            firebaseTokenId = builder.firebaseTokenId;
            appVersion = builder.appVersion;
            userLanguage = builder.userLanguage;
            userCountry = builder.userCountry;
            bookName = builder.bookName;

        }

        public static final class Builder {
            private String requestFeedback;
            private String userName;
            private String userEmail;
            private String date;
            private String firebaseTokenId;
            private int appVersion;
            private String userLanguage;
            private String userCountry;
            private String bookName;

            public Builder() {
            }

            public Builder requestFeedback(String requestFeedback) {
                this.requestFeedback = requestFeedback;
                return this;
            }

            public Builder userName(String userName) {
                this.userName = userName;
                return this;
            }

            public Builder userEmail(String userEmail) {
                this.userEmail = userEmail;
                return this;
            }

            public Builder date(String date) {
                this.date = date;
                return this;
            }

            public Builder firebaseTokenId(String firebaseTokenId) {
                this.firebaseTokenId = firebaseTokenId;
                return this;
            }

            public Builder appVersion(int appVersion) {
                this.appVersion = appVersion;
                return this;
            }

            public Builder userLanguage(String userLanguage) {
                this.userLanguage = userLanguage;
                return this;
            }

            public Builder userCountry(String userCountry) {
                this.userCountry = userCountry;
                return this;
            }

            public Builder bookName(String bookName) {
                this.bookName = bookName;
                return this;
            }
            public FeedbackModel build() {
                return new FeedbackModel(this);
            }
        }
    }

    private static final String TAG = "ABS";
    /**
     * Request code for the sign-in activity, matched again in onActivityResult.
     */
    private static int RC_SIGN_IN = 1093;
    /**
     * Progress dialog created lazily in onClick. It is cancelled when an ad is about to show or
     * when a load fails.
     */
    Dialog dialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SharedPreference(this);
        database = FirebaseDB.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();

        // book name passed in the intent, if any
        bookName = getIntent().getStringExtra("book_name_summary");

        // Loading starts before sign-in, so an ad may be ready by the time the user taps support.
        // Because showAd is still false here, onAdLoaded only keeps the ad.
        loadRewardedVideoAd();
        // Anonymous sessions also go through email sign-in. The form is then built only after
        // onActivityResult reports success.
        if (user == null || Authorization.isAnonymous()) {
            List<AuthUI.IdpConfig> providers = Collections.singletonList(
                    new AuthUI.IdpConfig.EmailBuilder().build());
            startActivityForResult(
                    AuthUI.getInstance().createSignInIntentBuilder()
                            .setAvailableProviders(providers).setTheme(R.style.FirebaseLoginTheme).build(),
                    RC_SIGN_IN);
        } else {
            collectFeedback();
        }

    }

    private void collectFeedback() {
        // Reads user right away, so this must run only after user holds a non-null signed-in user.
        setContentView(R.layout.activity_request_feedback);
        writeToUsText = findViewById(R.id.write_to_us_text);
        // hiding the Write to us section based on the stored preference
        if(!sp.showWriteToUsText())
            writeToUsText.setVisibility(View.GONE);
        request_feedback = findViewById(R.id.request_entered);
        support_text = findViewById(R.id.text_for_support);
        // The greeting uses the first word of the display name with its first letter upper-cased,
        // e.g. "alex kim" gives "Alex, ". A missing or blank name gives no name.
        String[] nameWords = (user.getDisplayName() != null ? user.getDisplayName() : "").trim().split(" ");
        // split always returns at least one element (an empty string gives [""]), so index 0
        // exists even for a blank name.
        String firstName = nameWords[0];
        String greetingName = firstName.isEmpty() ? "" : firstName.substring(0,1).toUpperCase() + firstName.substring(1) + ", ";
        support_text.setText(greetingName + this.getString(R.string.support_us_text));
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets the current date and uses it in the child
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String date = dateFormat.format(Calendar.getInstance(Locale.ENGLISH).getTime());

                // Use the date to identify new day
                DatabaseReference ref = database.getReference("requestsOrFeedback/" + date);

                // Specify the format of date-time to insert in the database
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // The full timestamp is stored inside the record, formatted in the device's
                // default time zone.
                String dateTime = dateTimeFormat.format(Calendar.getInstance(Locale.ENGLISH).getTime());

                String feedbackEntered = request_feedback.getText().toString().trim();

                FeedbackModel feedback = new FeedbackModel.Builder()
                        .userName(user.getDisplayName())
                        .userEmail(user.getEmail())
                        .date(dateTime)
                        .firebaseTokenId(sp.getFcmToken()!=null?sp.getFcmToken():"")
                        .userLanguage(Locale.getDefault().getDisplayLanguage())
                        .userCountry(Locale.getDefault().getDisplayCountry())
                        .build();
                if(bookName != null) {
                    feedback.bookName = bookName;
                }
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Stores the installed versionCode; -1 marks that the package info could not
                    // be read.
                    feedback.appVersion = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    feedback.appVersion = -1;
                }
                // The input was trimmed, so whitespace-only text counts as empty. It shows the
                // add_comments toast and writes nothing, even though ref and feedback were already
                // built.
                if (feedbackEntered.length() > 0) {
                    try {
                        feedback.requestFeedback = feedbackEntered;
                        // setValue runs asynchronously, so the success toast appears as soon as
                        // the call returns. The catch only sees exceptions thrown during the call
                        // itself.
                        ref.push().setValue(feedback);
                        // On successful submission make populating text as empty and display a alert message
                        request_feedback.setText("");
                        Toast.makeText(UserFeedbackActivity.this, R.string.success, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance()
                                .recordException(e);
                        Toast.makeText(UserFeedbackActivity.this, R.string.error_message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(UserFeedbackActivity.this, R.string.add_comments, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void loadRewardedVideoAd() {

            // Use an activity context to get the rewarded video instance.

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, getString(R.string.admob_reward_video_ad_unit), adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedAd rewardedVideoAd) {

                    // The loaded ad is always kept; showRewardVideo then decides from showAd
                    // whether to play it now or leave it for the next tap.
                    mRewardedVideoAd = rewardedVideoAd;
                    showRewardVideo();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    mRewardedVideoAd = null;
                    // Closes the progress dialog that onClick may have opened for this load.
                    if (dialog != null && dialog.isShowing())
                        dialog.cancel();
                }
            });


    }


    // rewarded video
    private void showRewardVideo() {
        // Plays only when the user has tapped support and an ad is actually held.
        if (showAd) {
            if (mRewardedVideoAd != null) {

                // Reset before showing, so that an ad from a later load is not played without
                // another tap.
                showAd = false;

                try {
                    if (dialog != null && dialog.isShowing())
                        dialog.cancel();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance()
                            .recordException(e);
                }
                // Every outcome clears the reference, so the next tap finds no ad and starts a
                // fresh load. Unlike the support screen, dismissal leaves this activity open.
                mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mRewardedVideoAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mRewardedVideoAd = null;
                        LogEvents.logEvent("reward_video_failed");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mRewardedVideoAd = null;
                    }

                });
                mRewardedVideoAd.show(UserFeedbackActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        mRewardedVideoAd = null;
                        Toast.makeText(UserFeedbackActivity.this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    }
                });


            }
        }
    }


    // after login
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // Re-read after sign-in, because the user read in onCreate was null or anonymous.
                user = FirebaseAuth.getInstance().getCurrentUser();
                String userName = user.getDisplayName();
                sp.setUserName(userName);
                LogEvents.logEvent("login_success");
                registerUser();
                collectFeedback();

            } else {
                LogEvents.logEvent("login_failed");
                Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    //registering the user after login
    private void registerUser() {
        RegisterdUserModel registeredUser = new RegisterdUserModel.Builder()
                .userName(user.getDisplayName())
                .userEmail(user.getEmail())
                .build();
        // the user's uid is the key
        DatabaseReference ref = database.getReference("registeredUsers/" + user.getUid());
        // push() creates a new child under the uid node, so each successful sign-in adds another
        // entry for the same user.
        ref.push().setValue(registeredUser);

    }

    // Model for saving user details in firebase database
    public static class RegisterdUserModel {
        public String userName;
        public String userEmail;

        private RegisterdUserModel(Builder builder) {
            this.userName = builder.userName;
            this.userEmail = builder.userEmail;

        }

        public static final class Builder {
            private String userName;
            private String userEmail;

            public Builder() {
            }

            public Builder userName(String userName) {
                this.userName = userName;
                return this;
            }

            public Builder userEmail(String userEmail) {
                this.userEmail = userEmail;
                return this;
            }

            public RegisterdUserModel build() {
                return new RegisterdUserModel(this);
            }
        }
    }

    /**
     * Only the support button is handled. With an ad ready it plays immediately. Otherwise it
     * shows the dialog and starts a load, whose onAdLoaded plays the ad because showAd is now
     * true.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.support_btn:
                LogEvents.logEvent("support_button_clicked");
                showAd = true;
                if (mRewardedVideoAd != null) {
                    showRewardVideo();
                } else {
                    // Reuses an existing dialog, showing it again, so repeated taps do not stack
                    // dialogs. If creating it throws, dialog goes back to null and loading
                    // continues without it.
                    if (dialog == null) {
                        try {
                            dialog = new Dialog(this);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.progress_layout);
                            dialog.show();
                        } catch (Exception e) {
                            dialog = null;
                        }
                    } else {
                        dialog.show();
                    }
                    // A load from onCreate may still be in progress, so two loads can run. The
                    // first to finish while showAd is true is played; a later one is only stored.
                    loadRewardedVideoAd();
                }
                break;
        }
    }
}
