package com.ralvinex.apps.abs.Activities.FunZone;

/**
 * Implemented by the host activity. answerCorrect is true when the submitted answer matched the
 * correct one.
 */
public interface FunZoneCallbackFragmentToActivity {
    void answerSubmitted(boolean answerCorrect);
}
