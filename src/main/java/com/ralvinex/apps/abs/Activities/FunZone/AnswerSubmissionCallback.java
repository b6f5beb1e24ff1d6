package com.ralvinex.apps.abs.Activities.FunZone;

/**
 * Receives the 1-based option passed to QuizDao.submitAnswer once the write completes.
 */
public interface AnswerSubmissionCallback {
    void answerSubmitted(int answer);
}
