/*
 * Reads and writes the daily quiz in the realtime database, keyed by the device's current date.
 * getDbName builds the per-day path, checkAnswerSubmitted looks for the signed-in user's entry
 * under today's answers, fetchTodayQuestion loads today's question and submitAnswer writes one
 * answer record. Results come back asynchronously through QuizDaoCallback or
 * AnswerSubmissionCallback. The activity calls the check first and fetches the question only when
 * no answer is found.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import androidx.annotation.NonNull;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.QuizQuestion;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QuizDao {

    private final static String TAG = "ABS Quiz Dao";

    // Builds "<dbRef>/<today as yyyy-MM-dd>/"
    private static String getDbName(String dbRef){
        // For dbRef "quizAnswers" the result is "quizAnswers/", then the date as yyyy-MM-dd, then
        // "/", so appending a uid gives that user's node for the day. Locale.US fixes the digits,
        // and SimpleDateFormat uses the device's default time zone, so the day changes at local
        // midnight.
        String nodeName = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try{
             nodeName = df.format(new Date());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogEvents.logEvent("purchase_epoch_crash");
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Date d = calendar.getTime();
            nodeName = df.format(d);
        }
        return dbRef + "/" + nodeName + "/";
    }

    public static void checkAnswerSubmitted(QuizDaoCallback quizDaoCallback){
        FirebaseDatabase database = FirebaseDB.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user nothing is queried and no callback fires.
        if (user != null) {
            Query query = database.getReference().child(getDbName("quizAnswers") + user.getUid());
            // keepSynced(true) keeps this path synced into the local cache until keepSynced(false)
            // is called.
            query.keepSynced(true);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Any non-null value counts as submitted. submitAnswer writes under a push key
                    // below the uid node, so a single stored answer makes this value non-null.
                    if (dataSnapshot.getValue() != null){
                        quizDaoCallback.todayAnswerSubmitted(true, true);
                    } else {
                        quizDaoCallback.todayAnswerSubmitted(false, true);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    quizDaoCallback.todayAnswerSubmitted(false, false);
                }
            });
        }
    }

    public static void fetchTodayQuestion(QuizDaoCallback quizDaoCallback){
        FirebaseDatabase firebaseDatabase = FirebaseDB.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference().child( getDbName("quizQuestions"));
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                QuizQuestion quizQuestion = dataSnapshot.getValue(QuizQuestion.class);
                // A missing node and a question whose isActive is false both report (null, true),
                // which the activity shows as no question today. filterOptions runs before the
                // question is handed over.
                if (quizQuestion != null && quizQuestion.isActive()) {
                    quizQuestion.filterOptions();
                    quizDaoCallback.todayQuestionFetched(quizQuestion, true);
                } else {
                    quizDaoCallback.todayQuestionFetched(null, true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FirebaseCrashlytics.getInstance().log(databaseError.getMessage());
                quizDaoCallback.todayQuestionFetched(null, false);
            }
        });
    }

    /**
     * selectedOption and the question's answer are both 1-based, so each is reduced by one to
     * index the options; for example, option 2 reads options.get(1).
     */
    public static void submitAnswer(FirebaseUser user, QuizQuestion quizQuestion, int selectedOption, AnswerSubmissionCallback answerSubmissionCallback){
        if (user != null){
            String reference = getDbName("quizAnswers") + user.getUid();
            FirebaseDB.QuizAnswerModel quizAnswerModel = new FirebaseDB.QuizAnswerModel.Builder()
                    .userName(user.getDisplayName())
                    .userEmail(user.getEmail())
                    .userPhone(user.getPhoneNumber())
                    .answerInt(selectedOption)
                    .question(quizQuestion.getQuestion())
                    .answerString(quizQuestion.getOptions().get(selectedOption-1))
                    .correctAnswerInt(quizQuestion.getAnswer())
                    .correctAnswerString(quizQuestion.getOptions().get(quizQuestion.getAnswer()-1))
                    .build();

            final DatabaseReference db = FirebaseDB.getInstance().getReference(reference);

            // push creates a new child with a generated key, so the record lands at
            // quizAnswers/<day>/<uid>/<key>, and a repeated submission adds another child rather
            // than overwriting the first.
            DatabaseReference answerRef = db.push();
            answerRef.setValue(quizAnswerModel)
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            // A failed write reports -1: nothing was stored.
                            answerSubmissionCallback.answerSubmitted(task.isSuccessful() ? selectedOption : -1);
                        }
                    });
        }
    }
}
