/*
 * Wraps one private SharedPreferences file with typed getters and setters, and every setter writes
 * through apply(). After apply() a later read sees the value at once, while the write to disk
 * finishes in the background. Terms, privacy URL, interstitial count, invite link, quotes offset
 * and the subscription feature text are only read here, under Constants keys; this class never
 * writes them. Getters supply defaults, so callers need no null checks except where null carries
 * meaning: the subscription SKU, the FCM token and the policy URLs.
 */
package com.ralvinex.apps.abs.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-private settings kept in their own file, apart from the default preferences that the
 * settings screen writes. Keys come from Constants where one exists.
 */
public class SharedPreference {

    /**
     * getSharedPreferences returns the same process-wide object for a given name, so separate
     * SharedPreference instances read each other's writes immediately.
     */
    private static final String PREFS_NAME = "abs_shared_preference";

    /**
     * These keys are private to this class; renaming one orphans values already saved under the
     * old name.
     */
    private static final String PREMIUM_USER = "premium_user";
    private static final String SUBSCRIBED_USER = "subscribed_user";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String USER_NAME = "user_name";
    private static final String ADS_CLICK_COUNT = "ads_click_count";
    private static final String AUDIO = "audio";
    private static final String VOICE_TYPE = "voice_type";
    private static final String TTS_VOICE = "tts_voice";
    private static final String WORD_GUESS_LEVEL = "word_guess_level";
    private static final String WORD_GUESS_BEST_SECONDS = "word_guess_best_seconds";
    private static final String WORD_GUESS_BEST_SECONDS_TEXT = "word_guess_best_seconds_text";
    private static final String WORD_GUESS_HOW_TO_PLAY_SHOWN = "word_guess_how_to_play_shown";

    /**
     * Fallbacks for missing values; the interstitial default also replaces a stored value of zero
     * or below.
     */
    private static final int DEFAULT_INTERSTITIAL_COUNT = 3;
    private static final int DEFAULT_QUOTES_PREV_COUNT = 3;
    private static final String DEFAULT_WORD_GUESS_LEVEL = "easy";

    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPremiumUser() {
        return preferences.getBoolean(PREMIUM_USER, false);
    }

    public void setPremiumUser(boolean premiumUser) {
        // apply() updates memory at once, so a read right after, through any instance, already
        // sees the new flag.
        preferences.edit().putBoolean(PREMIUM_USER, premiumUser).apply();
    }

    /**
     * Returns the SKU of the active subscription, or null when the user has none.
     */
    public String isSubscribedUser() {
        return preferences.getString(SUBSCRIBED_USER, null);
    }

    public void setSubscribedUser(String sku) {
        // Null removes the key rather than storing null, so isSubscribedUser returns to its null
        // default.
        if (sku == null) {
            preferences.edit().remove(SUBSCRIBED_USER).apply();
        } else {
            preferences.edit().putString(SUBSCRIBED_USER, sku).apply();
        }
    }

    public String getSubscriptionFeaturesText() {
        // Falls back to the built-in feature text, and below to the built-in sample audio, when no
        // stored copy exists.
        return preferences.getString(Constants.SUBSCRIPTION_FEATURES_TEXT, Constants.SUBSCRIPTION_FEATURES);
    }

    public String getSubscriptionSampleAudio() {
        return preferences.getString(Constants.SUBSCRIPTION_AUDIO, Constants.SUBSCRIPTION_SAMPLE_AUDIO);
    }

    // Null when unset; the caller then falls back to its built-in URL.
    public String getTnC() {
        return preferences.getString(Constants.TERMS_AND_CONDITIONS, null);
    }

    public String getPrivacyPolicy() {
        return preferences.getString(Constants.PRIVACY_POLICY, null);
    }

    public String getFcmToken() {
        return preferences.getString(FCM_TOKEN, null);
    }

    public boolean showWriteToUsText() {
        // Defaults to true, so the write-to-us text shows until a stored false hides it.
        return preferences.getBoolean(Constants.SHOW_WRITE_TO_US_TEXT, true);
    }

    public void setUserName(String userName) {
        preferences.edit().putString(USER_NAME, userName).apply();
    }

    /**
     * Every how many interstitial requests one is loaded. Never below 1, since callers take the
     * remainder by it.
     */
    public int getInterstitialCount() {
        int count = preferences.getInt(Constants.INTERSTITIAL_COUNT, DEFAULT_INTERSTITIAL_COUNT);
        // E.g. a stored -2 or 0 gives 3, while a stored 5 gives 5.
        return count > 0 ? count : DEFAULT_INTERSTITIAL_COUNT;
    }

    public int getAdsClickCount() {
        // Starts at 0 when nothing is stored.
        return preferences.getInt(ADS_CLICK_COUNT, 0);
    }

    public void setAdsClickCount(int adsClickCount) {
        preferences.edit().putInt(ADS_CLICK_COUNT, adsClickCount).apply();
    }

    public String getInviteLink() {
        // The stored remote invite link when there is one, otherwise the built-in one.
        return preferences.getString(Constants.INVITE_LINK_REMOTE_CONFIG, Constants.INVITE_LINK);
    }

    // How many days before today the quotes list starts.
    public int getQuotesPrevCount() {
        // Defaults to 3 when unset; unlike the interstitial count, zero or negative values pass
        // through unchanged.
        return preferences.getInt(Constants.QUOTES_PREV_COUNT, DEFAULT_QUOTES_PREV_COUNT);
    }

    // The language part of the selected voice, as stored by ABSVoice.getMP3Voice.
    public String getMp3Language() {
        return preferences.getString(AUDIO, Constants.mp3_default_language);
    }

    // The voice part of the selected voice, as stored by ABSVoice.getMP3Voice.
    public String getMp3Voice() {
        return preferences.getString(VOICE_TYPE, Constants.mp3_default_voice);
    }

    public void setAUDIO(String audio) {
        // Writes the value getMp3Language returns; setVOICE_TYPE is its counterpart for
        // getMp3Voice.
        preferences.edit().putString(AUDIO, audio).apply();
    }

    public void setVOICE_TYPE(String voiceType) {
        preferences.edit().putString(VOICE_TYPE, voiceType).apply();
    }

    public void setTTS_VOICE(String ttsVoice) {
        preferences.edit().putString(TTS_VOICE, ttsVoice).apply();
    }

    // Names the node games/word_guess/<level>/ the themes are read from.
    public String getWORD_GUESS_LEVEL() {
        // "easy" until a level is stored.
        return preferences.getString(WORD_GUESS_LEVEL, DEFAULT_WORD_GUESS_LEVEL);
    }

    // Long.MAX_VALUE until a game is won, so the first win is always a new best.
    public long getWORD_GUESS_BEST_SECONDS() {
        return preferences.getLong(WORD_GUESS_BEST_SECONDS, Long.MAX_VALUE);
    }

    public void setWORD_GUESS_BEST_SECONDS(long seconds) {
        // Overwrites unconditionally; no comparison with the current best happens here.
        preferences.edit().putLong(WORD_GUESS_BEST_SECONDS, seconds).apply();
    }

    public String getWORD_GUESS_BEST_SECONDS_TEXT() {
        // Display text kept beside the numeric best, "--:--" until one is saved; nothing ties it
        // to the number, so the two must be set together.
        return preferences.getString(WORD_GUESS_BEST_SECONDS_TEXT, "--:--");
    }

    public void setWORD_GUESS_BEST_SECONDS_TEXT(String text) {
        preferences.edit().putString(WORD_GUESS_BEST_SECONDS_TEXT, text).apply();
    }

    public boolean wordGuessHowToPlayShown() {
        // False on a fresh install until setWordGuessHowToPlayShown(true) is called.
        return preferences.getBoolean(WORD_GUESS_HOW_TO_PLAY_SHOWN, false);
    }

    public void setWordGuessHowToPlayShown(boolean shown) {
        preferences.edit().putBoolean(WORD_GUESS_HOW_TO_PLAY_SHOWN, shown).apply();
    }
}
