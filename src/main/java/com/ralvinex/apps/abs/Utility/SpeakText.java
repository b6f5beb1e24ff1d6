/*
 * Wraps one TextToSpeech engine for an Activity. The constructor starts the engine, onInit picks a
 * language and voice and installs a progress listener, and only after that does ready let speak,
 * playSilence and isSpeaking reach the engine. Text and silences are always appended with
 * QUEUE_ADD, so a chapter is spoken as a series of calls that the caller tags with utterance ids.
 * clean stops the current queue but keeps the engine; shutdown releases it for good, after which
 * every call does nothing or returns ERROR.
 */
package com.ralvinex.apps.abs.Utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.Locale;
import java.util.Set;

/**
 * Queues text on the device's TextToSpeech engine. Utterance ids tell the callback where a
 * chapter starts ("tts_start") and ends ("tts_finish").
 */
public class SpeakText implements TextToSpeech.OnInitListener {

    public interface SpeekTextCallback {
        // Engine missing or language unsupported; posted to the UI thread.
        void onTTSError();

        // The utterance with id "tts_finish" has been spoken; called on a background thread.
        void onTTSFinish();

        /**
         * Forwarded unfiltered for every utterance the engine starts, silences included, on the
         * engine's callback thread rather than the UI thread.
         */
        void onTTSStart(String utteranceId);
    }

    private final Activity activity;
    private final SpeekTextCallback callback;
    /**
     * Null after shutdown, and also null while the constructor's own TextToSpeech call is still
     * running.
     */
    private TextToSpeech textToSpeech;
    /**
     * Set only at the end of a successful onInit and cleared by shutdown; every engine call except
     * stop checks it.
     */
    private boolean ready;

    public SpeakText(Activity activity, SpeekTextCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // onInit arrives later, once the engine binds, so speak returns ERROR until then.
        textToSpeech = new TextToSpeech(activity, this);
    }

    @Override
    public void onInit(int status) {
        // A failed bind reports ERROR from inside the constructor, before textToSpeech is set.
        if (status != TextToSpeech.SUCCESS) {
            reportError();
            return;
        }
        // Reached when onInit arrives after shutdown has cleared the engine; there is nothing left
        // to configure.
        if (textToSpeech == null) {
            return;
        }
        if (!setVoice()) {
            reportError();
            return;
        }
        // Attached before ready is set, so the very first speak already reports its start and
        // finish.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                callback.onTTSStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                // Only the chapter-end id triggers onTTSFinish; silences and other pieces finish
                // without a callback.
                if (Constants.TTS_CALLBACK_FINISH.equals(utteranceId)) {
                    callback.onTTSFinish();
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        ready = true;
    }

    /**
     * Selects the locale of the voice chosen in settings ("en_in_female" gives en-IN), falling
     * back to English, then the engine voice named by ABSVoice if the engine has it. False when
     * no usable language is installed.
     */
    private boolean setVoice() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // E.g. "en_us_male" splits into [en, us, male] and gives Locale("en", "US"); a value with
        // no underscore, such as "hi", gives Locale("hi"); parts after the second are ignored.
        String[] parts = sharedPreferences.getString("selected_voice", "en_in_female").split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
        // The English fallback runs only when the chosen locale is missing or unsupported; any
        // other setLanguage result counts as usable.
        if (!isAvailable(textToSpeech.setLanguage(locale)) && !isAvailable(textToSpeech.setLanguage(Locale.ENGLISH))) {
            return false;
        }
        // Voice choice is best effort: an unknown name or a null voice set leaves the language's
        // default voice, and an exception is logged without failing init.
        try {
            String voiceName = ABSVoice.getTTSVoice(activity);
            Set<Voice> voices = textToSpeech.getVoices();
            if (voices != null) {
                for (Voice voice : voices) {
                    if (voice.getName().equals(voiceName)) {
                        textToSpeech.setVoice(voice);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Keep the engine's default voice for the language.
            AbsCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    private static boolean isAvailable(int languageResult) {
        // Both failure codes are negative, while LANG_AVAILABLE, LANG_COUNTRY_AVAILABLE and
        // LANG_COUNTRY_VAR_AVAILABLE are zero or above.
        return languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    // Posted, so the callback never runs inside the caller's onCreate.
    private void reportError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTTSError();
            }
        });
    }

    // Adds text to the queue; TextToSpeech.ERROR (-1) when the engine is not ready or refuses it.
    public int speak(String text, String utteranceId) {
        if (!ready) {
            return TextToSpeech.ERROR;
        }
        // A null params bundle keeps the engine's default stream and volume; the id is what
        // onStart and onDone report back.
        return textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    public void addSilence() {
        // Half a second of silence after what is already queued, tagged with the default id so it
        // never counts as a chapter end.
        playSilence(500);
    }

    public void addSilence1sec() {
        playSilence(1000);
    }

    private void playSilence(long millis) {
        if (ready) {
            textToSpeech.playSilentUtterance(millis, TextToSpeech.QUEUE_ADD, Constants.TTS_CALLBACK_DEFAULT);
        }
    }

    // Stops speaking and empties the queue; stopped utterances do not report onTTSFinish.
    public void clean() {
        if (textToSpeech != null) {
            // Does not check ready, so it also works before onInit completes; ready stays true and
            // speaking can resume at once.
            textToSpeech.stop();
        }
    }

    public boolean isSpeaking() {
        // Checks ready first, so a call after shutdown never touches the null engine.
        return ready && textToSpeech.isSpeaking();
    }

    public void shutdown() {
        // Cleared before the engine is released and nulled, so later speak, playSilence and
        // isSpeaking calls return early instead of reaching null.
        ready = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
