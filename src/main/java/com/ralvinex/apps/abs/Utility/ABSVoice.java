/*
 * Reads the selected_voice preference, which defaults to en_in_female, and turns it into either an
 * audio language and voice-type pair or a text-to-speech voice label. Each method saves the value
 * it derives to the app preferences before returning it.
 */
package com.ralvinex.apps.abs.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.ralvinex.apps.abs.R;

public class ABSVoice {

    public static Pair<String, String> getMP3Voice(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String voice = sharedPreferences.getString("selected_voice","en_in_female");
        SharedPreference sharedPreference = new SharedPreference(context);

        // With a limit of 3, "en_in_female" splits into en, in and female, so the method stores
        // and returns (en, female). The value needs at least two underscores, or index 2 throws.
        String[] audioVoice = voice.split("_",3);
        sharedPreference.setAUDIO(audioVoice[0]);
        sharedPreference.setVOICE_TYPE(audioVoice[2]);

        return Pair.create(audioVoice[0],audioVoice[2]);
    }

    public static String getTTSVoice(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String voice = sharedPreferences.getString("selected_voice","en_in_female");

        String[] tts_voice_label = context.getResources().getStringArray(R.array.tts_voice_label);
        String[] tts_voice = context.getResources().getStringArray(R.array.tts_voice);

        // If the stored voice matches no entry, index stays 0 and the first label is used. The
        // label array must be parallel to tts_voice for the lookup to pair correctly.
        int index = 0;
        for (int i=0;i<tts_voice.length;i++) {
            if(tts_voice[i].equals(voice)){
                index = i;
                break;
            }
        }

        SharedPreference sharedPreference = new SharedPreference(context);
        sharedPreference.setTTS_VOICE(tts_voice_label[index]);

        return tts_voice_label[index];
    }

}
