/*
 * Records purchases and user details in Firebase Realtime Database. Each instance is tied to one
 * path given to its constructor, and every write it makes lands beneath that path. The static
 * addSubscriptionDetails turns the purchase time into a dated path of the form
 * subscribedUsers/yyyy-MM-dd/, builds an instance for it and hands the purchase to pushToDB, which
 * fills an AdFreeUserModel from the product's offer, the signed-in Firebase user, the stored FCM
 * token and the app's version code before writing it. registerUser instead appends a record built
 * from a FirebaseUser, and the nested models carry public fields that become database child keys.
 */
package com.ralvinex.apps.abs.Firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FirebaseDB {
    private static final String TAG = "FirebaseDB";
    /**
     * Points at the constructor's path; pushToDB and registerUser write only beneath it.
     */
    private DatabaseReference dbReference;
    /**
     * Source of the FCM token copied into each purchase record.
     */
    private SharedPreference sharedPreference;
    /**
     * Used by pushToDB's failure handling to record exceptions.
     */
    private FirebaseCrashlytics crashlytics;
    private Context context;


    /**
     * Returns the default database of the Firebase app, shared by every FirebaseDB.
     */
    public static FirebaseDatabase getInstance() {
        return FirebaseDatabase.getInstance();
    }

    /**
     * Chooses which analytics event names pushToDB logs when a write fails; it does not change
     * what is written.
     */
    public enum Type {
        AD_FREE, SUBSCRIPTION
    }

    public FirebaseDB(String path, Context context) {
        dbReference = getInstance().getReference(path);
        this.context = context;
        crashlytics = FirebaseCrashlytics.getInstance();
        sharedPreference = new SharedPreference(context);
    }

    /**
     * Exceptions thrown while building the path or starting the write are recorded and logged here
     * instead of reaching the caller; failures of the write itself are reported asynchronously
     * inside pushToDB.
     */
    public static void addSubscriptionDetails(ProductDetails productDetails, Purchase purchase, Context context){
        try {
            String dbPath;

            // The pattern yields one path segment per calendar day in the device's default time
            // zone, so purchases from the same day share a parent node.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date;

            try {
                date = simpleDateFormat.format(new Date(purchase.getPurchaseTime()));
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                LogEvents.logEvent("purchase_epoch_crash");
                // If the purchase time cannot be formatted, today's device date is used, so the
                // record still gets a dated path.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                        Calendar.getInstance(Locale.getDefault()).getTime()
                );
            }

            dbPath = "subscribedUsers/" + date + "/";

            FirebaseDB firebaseDB = new FirebaseDB(dbPath, context);
            firebaseDB.pushToDB(productDetails, purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseToken(), Type.SUBSCRIPTION);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogEvents.logEvent("firebase_db_error_add_ad_free_fetch_date");
        }

    }

    /**
     * Returns without writing when productDetails is null. Otherwise gathers price data from the
     * product and user data from FirebaseAuth, then sets the whole model at one child, replacing
     * whatever was stored there before.
     */
    public void pushToDB(ProductDetails productDetails, String orderId, long purchaseTime, String purchaseToken, Type type) {
        if (productDetails == null) {
            return;
        }

        // Realtime Database keys cannot contain '.', and the order id may become the child key
        // below, so dots are stripped; for example "a.b.c" becomes "abc".
        orderId = orderId.replace(".", "");
        String price = "";
        // The -1 and the empty strings stay in the record when no offer or pricing phase is found,
        // marking the price as unknown.
        long price_amount_micros = -1;
        String price_currency_code = "";
        String skuDetailsToken = "";
        String sku = productDetails.getProductId();
        String productType = productDetails.getProductType();
        String description = "";

        // One-time products take their price from the single one-time offer, subscriptions from
        // the next branch; any other product type keeps the defaults.
        if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP) && productDetails.getOneTimePurchaseOfferDetails() != null) {
            price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            price_amount_micros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            price_currency_code = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        } else if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS) && productDetails.getSubscriptionOfferDetails() != null) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList;
            offerDetailsList = productDetails.getSubscriptionOfferDetails();
            if (offerDetailsList != null && offerDetailsList.size() > 0) {
                // Prices are taken from the first pricing phase of the first offer
                List<ProductDetails.PricingPhase> pricing = offerDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                if (pricing.size() > 0) {
                    price = pricing.get(0).getFormattedPrice();
                    // Amounts are in micros, millionths of the currency unit, so 1990000 means
                    // 1.99 in price_currency_code.
                    price_amount_micros = pricing.get(0).getPriceAmountMicros();

                    price_currency_code = pricing.get(0).getPriceCurrencyCode();
                }
            }

        }

        String title = productDetails.getTitle();

        description = productDetails.getDescription();

        AdFreeUserModel adFreeUserModel = new AdFreeUserModel();
        adFreeUserModel.description = description;
        adFreeUserModel.price = price;
        adFreeUserModel.price_amount_micros = price_amount_micros;
        adFreeUserModel.price_currency_code = price_currency_code;
        adFreeUserModel.productId = sku;
        adFreeUserModel.skuDetailsToken = skuDetailsToken;
        adFreeUserModel.title = title;
        adFreeUserModel.type = productType;
        adFreeUserModel.orderId = orderId;
        adFreeUserModel.purchaseTime = purchaseTime;
        adFreeUserModel.purchaseToken = purchaseToken;
        // A null stored token is written as an empty string.
        adFreeUserModel.firebase_token_id = sharedPreference.getFcmToken() != null ? sharedPreference.getFcmToken() : "";

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // Without a signed-in user the four user fields stay null.
        if (user != null) {
            adFreeUserModel.user_name = user.getDisplayName();
            adFreeUserModel.user_email = user.getEmail();
            adFreeUserModel.user_id = user.getUid();
            adFreeUserModel.user_phone = user.getPhoneNumber();
        }

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            adFreeUserModel.app_version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks that the app's own package info could not be read.
            adFreeUserModel.app_version = -1;
        }

        try {
            // A signed-in user's uid becomes the key, so a later purchase by the same user under
            // the same path overwrites the earlier record; without a user the dot-free order id is
            // the key.
            String dbPushId = orderId;

            if (user != null){
                dbPushId = user.getUid();
            }

            dbReference.child(dbPushId).setValue(adFreeUserModel)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            crashlytics.recordException(e);
                            HashMap<String, String> failureMessage = new HashMap<>();
                            // The exception message may be null, in which case the map holds a
                            // null value.
                            failureMessage.put("db_failure_message", e.getMessage());

                            if (type == Type.AD_FREE) {
                                LogEvents.logEvent("firebase_db_error_add_ad_free_failure", failureMessage);
                            } else if (type == Type.SUBSCRIPTION) {
                                LogEvents.logEvent("firebase_db_error_add_subscription_failure", failureMessage);
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached for exceptions thrown synchronously while starting the write, as opposed to
            // the asynchronous failures handled above.
            crashlytics.recordException(e);

            if (type == Type.AD_FREE) {
                LogEvents.logEvent("firebase_db_error_add_ad_free");
            } else if (type == Type.SUBSCRIPTION) {
                LogEvents.logEvent("firebase_db_error_add_subscription");
            }
        }
    }

    /**
     * Plain data object whose public fields become the child keys of one purchase record.
     */
    public static class AdFreeUserModel {
        public String user_id;
        public String user_name;
        public String user_email;
        public String user_phone;
        public String firebase_token_id;
        public String orderId;
        public String title;
        public String price;
        public long price_amount_micros;
        public String price_currency_code;
        public String productId;
        public String type;
        public String description;
        public String skuDetailsToken;
        public long purchaseTime;
        public String purchaseToken;
        public int app_version;
    }


    /**
     * Name, email and phone may each be null; push() generates a new unique key on every call, so
     * repeated registrations add records rather than replacing one.
     */
    public void registerUser(FirebaseUser firebaseUser){
        RegisteredUserModel userModel = new RegisteredUserModel.Builder()
                .userName(firebaseUser.getDisplayName())
                .userEmail(firebaseUser.getEmail())
                .userPhone(firebaseUser.getPhoneNumber())
                .build();
        dbReference.push().setValue(userModel);
    }

    /**
     * The private constructor means instances come only from Builder.build(); fields not set on
     * the builder stay null.
     */
    public static class RegisteredUserModel {
        public String userName;
        public String userEmail;
        public String userPhone;

        private RegisteredUserModel(Builder builder) {
            this.userName = builder.userName;
            this.userEmail = builder.userEmail;
            this.userPhone = builder.userPhone;
        }

        public static final class Builder {
            private String userName;
            private String userEmail;
            private String userPhone;

            public Builder userName(String userName) {
                this.userName = userName;
                return this;
            }

            public Builder userEmail(String userEmail) {
                this.userEmail = userEmail;
                return this;
            }

            public Builder userPhone(String userPhone) {
                this.userPhone = userPhone;
                return this;
            }

            public RegisteredUserModel build() {
                return new RegisteredUserModel(this);
            }
        }
    }

    /**
     * Built the same way; unset int fields default to 0 and unset strings to null.
     */
    public static class QuizAnswerModel {
        public String userName;
        public String userEmail;
        public String userPhone;

        public int answerInt;
        public String question;
        public String answerString;

        public int correctAnswerInt;
        public String correctAnswerString;

        private QuizAnswerModel(Builder builder) {
            this.userName = builder.userName;
            this.userEmail = builder.userEmail;
            this.userPhone = builder.userPhone;

            this.answerInt = builder.answerInt;
            this.question = builder.question;
            this.answerString = builder.answerString;

            this.correctAnswerInt = builder.correctAnswerInt;
            this.correctAnswerString = builder.correctAnswerString;
        }

        public static final class Builder {
            private String userName;
            private String userEmail;
            private String userPhone;

            private int answerInt;
            private String question;
            private String answerString;

            private int correctAnswerInt;
            private String correctAnswerString;

            public Builder userName(String userName) {
                this.userName = userName;
                return this;
            }

            public Builder userEmail(String userEmail) {
                this.userEmail = userEmail;
                return this;
            }

            public Builder userPhone(String userPhone) {
                this.userPhone = userPhone;
                return this;
            }

            public Builder answerInt(int answerInt) {
                this.answerInt = answerInt;
                return this;
            }

            public Builder question(String question) {
                this.question = question;
                return this;
            }

            public Builder answerString(String answerString) {
                this.answerString = answerString;
                return this;
            }

            public Builder correctAnswerInt(int correctAnswerInt) {
                this.correctAnswerInt = correctAnswerInt;
                return this;
            }

            public Builder correctAnswerString(String correctAnswerString) {
                this.correctAnswerString = correctAnswerString;
                return this;
            }

            public QuizAnswerModel build() {
                return new QuizAnswerModel(this);
            }
        }
    }
}
