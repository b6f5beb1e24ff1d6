package com.ralvinex.apps.abs.Activities.FunZone;

/**
 * Receives the 1-based option passed to QuizDao.submitAnswer once the write completes, or -1 when
 * it failed.
 */
public interface AnswerSubmissionCallback {
    void answerSubmitted(int answer);
}
