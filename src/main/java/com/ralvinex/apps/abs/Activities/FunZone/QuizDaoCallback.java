/*
 * Callback through which a quiz data source reports today's question, whether today's answer was
 * already submitted, and whether a submission worked.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import com.ralvinex.apps.abs.Models.QuizQuestion;

public interface QuizDaoCallback {
    void todayQuestionFetched(QuizQuestion quizQuestionModel,boolean success);
    void todayAnswerSubmitted(boolean alreadySubmitted,boolean success);
    void submitAnswer(boolean success);
}
