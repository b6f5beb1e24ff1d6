/*
 * Parcelable quiz question mapped from the Realtime Database. After loading, filterOptions should
 * be called so that the options list lines up with the 1-based answer. Parcel support carries the
 * question, its options and the active flag between components.
 */
package com.ralvinex.apps.abs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Question of the day, read from quizQuestions/<day>: {question, options, answer, active}.
 * answer is the 1-based position of the right option.
 */
public class QuizQuestion implements Parcelable {
    private String question;
    private List<String> options;
    private int answer;
    private boolean active;

    public QuizQuestion() {
    }

    private QuizQuestion(Parcel in) {
        question = in.readString();
        // createStringArrayList pairs with writeStringList; a null list is written as null and
        // reads back as null.
        options = in.createStringArrayList();
        answer = in.readInt();
        // A single byte: 1 for true, 0 for false.
        active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeStringList(options);
        dest.writeInt(answer);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuizQuestion> CREATOR = new Parcelable.Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel in) {
            return new QuizQuestion(in);
        }

        @Override
        public QuizQuestion[] newArray(int size) {
            return new QuizQuestion[size];
        }
    };

    /**
     * Drops null and blank options. Options stored under keys "1".."4" come back from the
     * database as a list with a null at index 0; dropping it makes option n sit at index n-1,
     * which is how answer is used.
     */
    public void filterOptions() {
        // A new list is always built, so after this call options is never null, even when it
        // started as null.
        List<String> filtered = new ArrayList<>();
        if (options != null) {
            for (String option : options) {
                // Blank options are dropped but kept options are not trimmed. A blank option in
                // the middle also shifts later options down by one. For example, [null, "A", "B"]
                // becomes ["A", "B"], and answer 2 then means index 1, "B".
                if (option != null && !option.trim().isEmpty()) {
                    filtered.add(option);
                }
            }
        }
        options = filtered;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getAnswer() {
        return answer;
    }

    public boolean isActive() {
        return active;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
