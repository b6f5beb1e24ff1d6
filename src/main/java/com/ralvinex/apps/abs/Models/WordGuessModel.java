/*
 * Pairs a word with a list of integer positions, both set once through the constructor and exposed
 * through getters with no setters. The no-arg constructor leaves both fields null.
 */
package com.ralvinex.apps.abs.Models;

import java.util.ArrayList;

public class WordGuessModel {
    public WordGuessModel() {
    }

    private String word;
    private ArrayList<Integer> positionValue;

    public WordGuessModel(String word, ArrayList<Integer> positionValue) {
        this.word = word;
        this.positionValue = positionValue;
    }

    public ArrayList<Integer> getPositionValue() {
        return positionValue;
    }

    public String getWord() {
        return word;
    }
}
