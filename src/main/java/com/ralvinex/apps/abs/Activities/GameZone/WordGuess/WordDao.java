/*
 * Scores guesses against a hidden word and records each new guess in a list shared with the
 * caller. The word and each guess are upper-cased, so comparisons ignore case. checkAndAddWord
 * rejects a repeated guess. Otherwise it builds one score per letter, appends a WordGuessModel
 * holding the guess and its scores, and reports whether every letter was in place.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.content.Context;

import com.ralvinex.apps.abs.Models.WordGuessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WordDao {

    private Context context;
    /**
     * The caller's list; guesses are appended to it in place.
     */
    ArrayList<WordGuessModel> guesses;
    String word;

    public WordDao(Context context, String randomWord, ArrayList<WordGuessModel> guesses) {
        this.context = context;
        word = randomWord.toUpperCase();
        this.guesses = guesses;
    }

    public enum CheckResult {
        WORD_FOUND,
        WORD_NOT_FOUND,
        WORD_ALREADY_EXIST
    }

    /**
     * Expects the guess to be no longer than the word, since each guess index is also read from
     * the word.
     */
    public CheckResult checkAndAddWord(String g) {
        String guess = g.toUpperCase();
        // A repeated guess returns before anything is scored or added.
        for (int i = 0; i < guesses.size(); i++) {
            if (guesses.get(i).getWord().equals(guess)) {
                return CheckResult.WORD_ALREADY_EXIST;
            }
        }
        // Letter counts let a repeated letter score only as many times as it occurs in the word.
        Map<Character, Integer> wordCountMap = new HashMap<>();
        Map<Character, Integer> guessCountMap = new HashMap<>();

        // Populate word count map for target word
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            wordCountMap.put(c, wordCountMap.getOrDefault(c, 0) + 1);
        }

        // Populate guess count map for guessed word
        for (int i = 0; i < guess.length(); i++) {
            char c = guess.charAt(i);
            guessCountMap.put(c, guessCountMap.getOrDefault(c, 0) + 1);
        }

        ArrayList<Integer> positionValue = new ArrayList<>();
        int correctPositionCount = 0;

        // Score each position: 1 = exact match, 2 = present elsewhere, 0 = not matched
        for (int i = 0; i < guess.length(); i++) {
            // For word AB and guess BB: at index 0, B occurs once in the word but twice in the
            // guess, so it scores 0 and its guess count drops to 1. At index 1 it matches exactly
            // and scores 1, giving [0, 1].
            if (guess.charAt(i) == word.charAt(i)) {
                positionValue.add(1);
                correctPositionCount++;
                wordCountMap.put(guess.charAt(i), wordCountMap.get(guess.charAt(i)) - 1);  // Mark as used
            } else if (wordCountMap.containsKey(guess.charAt(i)) && wordCountMap.get(guess.charAt(i)) > 0) {
                // Compare remaining frequencies in word and guess
                int freqInWord = wordCountMap.get(guess.charAt(i));
                int freqInGuess = guessCountMap.get(guess.charAt(i));

                // A misplaced letter scores 2 only while the guess has no more copies left than
                // the word does. For word APPLE and guess PAPER the scores are [2, 2, 1, 2, 0]:
                // the first P and the A are misplaced, the second P matches, E is misplaced and R
                // is absent.
                if (freqInGuess <= freqInWord) {
                    positionValue.add(2);
                    // Decrement both maps as we've used this occurrence
                    guessCountMap.put(guess.charAt(i), guessCountMap.get(guess.charAt(i)) - 1);
                    wordCountMap.put(guess.charAt(i), wordCountMap.get(guess.charAt(i)) - 1);
                    continue;
                } else {
                    positionValue.add(0);
                }

            } else {
                positionValue.add(0);
                continue;
            }
            // Decrement guess count for current character
            guessCountMap.put(guess.charAt(i), guessCountMap.get(guess.charAt(i)) - 1);
        }

        WordGuessModel model = new WordGuessModel(guess, positionValue);
        guesses.add(model);
        // A win needs every position of the word matched, so the count of exact matches must equal
        // the word length.
        if (correctPositionCount == word.length()) {
            return CheckResult.WORD_FOUND;
        } else {
            return CheckResult.WORD_NOT_FOUND;
        }
    }

    public String getWord() {
        return word;
    }
}
