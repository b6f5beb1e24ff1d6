/*
 * Shows today's quiz question with up to four tappable options and drives the answer submission.
 * The question arrives as a Parcelable "QUESTION" argument, and only one option can be selected at
 * a time through the views' selected state. Submit passes the 1-based choice to
 * QuizDao.submitAnswer, and the result comes back through answerSubmitted(int), which locks the
 * options, colours the chosen and correct ones and stores the choice in submittedOption. A second
 * press of Submit then reports correctness to the host activity through
 * FunZoneCallbackFragmentToActivity.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.Firebase.Tracking;
import com.ralvinex.apps.abs.Models.QuizQuestion;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FunZoneQuestionFragment extends Fragment implements View.OnClickListener, AnswerSubmissionCallback {

    private final static String TAG = "#####QUESTION FRAGMENT";
    QuizQuestion quizQuestion;
    TextView question, option1, option2, option3, option4, submit;
    Context context;
    SharedPreference sharedPreference;
    /**
     * A value of -1 means no answer is stored yet. After a successful write it holds the 1-based
     * option, which switches Submit from submitting to continuing.
     */
    int submittedOption = -1;
    CardView loadDialog;

    public FunZoneQuestionFragment() {
        // Required empty public constructor
    }

    public static FunZoneQuestionFragment newInstance() {
        return new FunZoneQuestionFragment();
    }

    FunZoneCallbackFragmentToActivity funZoneCallbackFragmentToActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_fun_question, container, false);
        Tracking.screenTrack(getActivity(), "question_page", "");
        // getArguments must carry "QUESTION", because displayQuestion uses it at once.
        quizQuestion = getArguments().getParcelable("QUESTION");
        sharedPreference = new SharedPreference(getActivity());
        initializeView(view);
        displayQuestion(quizQuestion);
        return view;
    }
    private void initializeView(View view) {
        question = view.findViewById(R.id.text_view_question);
        option1 = view.findViewById(R.id.text_view_answer1);
        option1.setOnClickListener(this);
        option2 = view.findViewById(R.id.text_view_answer2);
        option2.setOnClickListener(this);
        option3 = view.findViewById(R.id.text_view_answer3);
        option3.setOnClickListener(this);
        option4 = view.findViewById(R.id.text_view_answer4);
        option4.setOnClickListener(this);
        submit = view.findViewById(R.id.button_submit_answer);
        submit.setOnClickListener(this);
        loadDialog = view.findViewById(R.id.card_view_loading_dialog);
    }

    private void displayQuestion(QuizQuestion quizQuestion) {

        question.setText(quizQuestion.getQuestion());
        // Only options with an index below the list size are made visible, and indices beyond 3
        // match no case, so at most four options are shown. For example, a three-option list
        // leaves option4 as the layout has it.
        for (int i=0; i<quizQuestion.getOptions().size(); i++){
            switch (i) {
                case 0:
                    option1.setVisibility(View.VISIBLE);
                    option1.setText(quizQuestion.getOptions().get(i));
                    break;
                case 1:
                    option2.setVisibility(View.VISIBLE);
                    option2.setText(quizQuestion.getOptions().get(i));
                    break;
                case 2:
                    option3.setVisibility(View.VISIBLE);
                    option3.setText(quizQuestion.getOptions().get(i));
                    break;
                case 3:
                    option4.setVisibility(View.VISIBLE);
                    option4.setText(quizQuestion.getOptions().get(i));
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement the callback; attaching to any other context throws, so the
        // Continue path can rely on it while attached.
        if (context instanceof FunZoneCallbackFragmentToActivity) {
            funZoneCallbackFragmentToActivity = (FunZoneCallbackFragmentToActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FunZoneCallbackFragmentToActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.funZoneCallbackFragmentToActivity = null;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_submit_answer){
            LogEvents.logEvent("fun_zone_submit_click");
            // Once an answer is stored, Submit acts as Continue and compares the stored 1-based
            // option with the 1-based correct answer; for example, a stored 2 with answer 2
            // reports true.
            if (submittedOption != -1){
                if (submittedOption == quizQuestion.getAnswer()){
                    funZoneCallbackFragmentToActivity.answerSubmitted(true);
                } else {
                    funZoneCallbackFragmentToActivity.answerSubmitted(false);
                }
            } else {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // With no signed-in user the press does nothing.
                if (user != null) {
                    int selectedOption = getOptionSelected();
                    if (selectedOption != -1) {
                        try {
                            // The loading card stays visible until answerSubmitted hides it.
                            // QuizDao calls back only when the user is non-null, which this branch
                            // has already checked.
                            loadDialog.setVisibility(View.VISIBLE);
                            QuizDao.submitAnswer(user, quizQuestion, selectedOption, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "No option selected", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else {
            // Every view other than Submit that uses this listener is one of the four options, so
            // the cast holds. All options are cleared first, then the tapped one is selected
            // unless it already was, so tapping a selected option clears the selection and at most
            // one option stays selected.
            TextView tv = (TextView) view;
            boolean wasSelected = tv.isSelected();
            option1.setSelected(false);
            option1.setPressed(false);
            option2.setSelected(false);
            option2.setPressed(false);
            option3.setSelected(false);
            option3.setPressed(false);
            option4.setSelected(false);
            option4.setPressed(false);
            if (wasSelected) {
                tv.setSelected(false);
            } else {
                tv.setSelected(true);
            }

            LogEvents.logEvent("fun_zone_option_click");
        }
    }

    /**
     * Returns the 1-based number of the first selected option, or -1 when none is selected; the
     * loop and switch amount to checking option1 through option4 in order.
     */
    public int getOptionSelected(){

        for (int i=0; i<4; i++){
            switch (i){
                case 0:
                    if (option1.isSelected()){
                        return 1;
                    }
                    break;
                case 1:
                    if (option2.isSelected()){
                        return 2;
                    }
                    break;
                case 2:
                    if (option3.isSelected()){
                        return 3;
                    }
                    break;
                case 3:
                    if (option4.isSelected()){
                        return 4;
                    }
                    break;
            }
        }
        return -1;

    }

    /**
     * Maps a 1-based choice to its option view; any other value gives null.
     */
    public TextView getOptionTextViewFromChoice(int option){

        switch (option){
            case 1: return option1;
            case 2: return option2;
            case 3: return option3;
            case 4: return option4;
            default: return null;
        }

    }

    /**
     * Called by QuizDao after the write completes. Options are disabled so the choice cannot
     * change, and Submit is relabelled Continue. A failed write (-1) leaves the question open, so
     * Submit tries again.
     */
    @Override
    public void answerSubmitted(int option) {
        loadDialog.setVisibility(View.GONE);
        submittedOption = option;
        if (option == -1) {
            Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        submit.setText("Continue");
        deactivateOptions();
        updateOptionColorForAnswerSubmitted(option == quizQuestion.getAnswer(), option, quizQuestion.getAnswer());
    }

    /**
     * When the answer is correct, only the chosen view gets the success background. When it is
     * wrong, the chosen view gets the level_off background and the view for the correct answer
     * gets success; for example, choosing option 3 with answer 1 marks option3 off and option1
     * success. Both numbers must be between 1 and 4, because the views come from
     * getOptionTextViewFromChoice.
     */
    public void updateOptionColorForAnswerSubmitted(boolean everythingCorrect, int option, int correct) {

        TextView chosenAnswerTextView = getOptionTextViewFromChoice(option);
        if (everythingCorrect) {
            chosenAnswerTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_background_success));
        } else {
            TextView correctAnswerTextView = getOptionTextViewFromChoice(correct);
            chosenAnswerTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_background_level_off));
            correctAnswerTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_background_success));
        }
    }

    /**
     * Disabling the option views stops further clicks from changing the selection after the answer
     * is stored. Submit stays enabled so it can act as Continue.
     */
    public void deactivateOptions(){

        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);

    }
}
