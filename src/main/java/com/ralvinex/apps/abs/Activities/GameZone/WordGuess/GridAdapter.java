/*
 * Shows the word-guess board as a RecyclerView: one read-only row per WordGuessModel in itemList,
 * then a single input row of letter boxes at the end. Guess rows print the stored word letter by
 * letter and colour each cell from the model's position scores, which WordDao.checkAndAddWord
 * produces. The input row's holder is kept in editTextVH. clearAllText, showError, clearError,
 * onBackPressed and getInputString all act on that holder, so they need onCreateViewHolder to have
 * built the input row first. Typing a letter moves focus forward through CharacterTextWatcher, and
 * onBackPressed clears a box or steps focus back.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.WordGuessModel;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter {

    private ArrayList<WordGuessModel> itemList;
    /**
     * Attached to each visible input box together with that box's index and the shared box array,
     * so that one typed character can move focus to the box after it.
     */
    public class CharacterTextWatcher implements TextWatcher, View.OnKeyListener {

        public final View view;
        public final int position;

        public CustomWordGuessEditText[] inputViewList;

        public CharacterTextWatcher(View view, int position, CustomWordGuessEditText[] inputViewList) {
            this.inputViewList = inputViewList;
            this.view = view;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            CustomWordGuessEditText editText=((CustomWordGuessEditText ) view);
            String s = charSequence.toString();
            // A single character was typed: keep one character and move focus to the next box
            if (count == 1) {
                // The box already held a letter, so s now has two. When the insert was at index 0
                // the new letter is first, otherwise it is last, and only that new letter is kept.
                // For example, a box holding "A" with the cursor after it gets "B" typed: s is
                // "AB", start is 1, and the box is set to "B".
                if (s.length() > 1) {
                    editText.setText(String.valueOf(s.charAt(start == 0 ? 0 : s.length() - 1)));
                }
                // The last box keeps focus after typing. Only boxes before index
                // numCharacters - 1 pass focus on.
                if (position + 1 < numCharacters) {
                    editText.clearFocus();
                    // Emptiness is read before focus moves. A filled next box gets its cursor
                    // placed after its text, so the next keystroke lands at the end and the
                    // trimming above then keeps only the new letter.
                    boolean isEmpty = inputViewList[position + 1].getText().toString().trim().isEmpty();
                    inputViewList[position + 1].requestFocus();
                    if (!isEmpty) {
                        inputViewList[position + 1].setSelection(inputViewList[position + 1].getText().toString().length());
                    }
                }

            }


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            return false;
        }
    }



    /**
     * View-type codes: 1 for a guess row and 0 for the trailing input row.
     */
    private int VIEW_TEXT_VIEW = 1;
    private int VIEW_EDIT_TEXT = 0;
    /**
     * Empties all eight boxes, hidden ones included, and then puts focus on the first. Each
     * setText("") reaches the watcher with a count of 0, so clearing the boxes does not move focus
     * along the row.
     */
    public void clearAllText() {
        for (CustomWordGuessEditText v :
                editTextVH.inputViewList) {
            v.setText("");
        }
        editTextVH.inputViewList[0].requestFocus();
    }
    /**
     * Undoes showError: it hides the message and removes the container's background entirely
     * rather than restoring another drawable.
     */
    public  void clearError() {
        View linearLayout=editTextVH.linearLayout;

        editTextVH.errorMsg.setVisibility(View.GONE);
        linearLayout.setBackground(null);


    }
    /**
     * Marks the input row as wrong by putting the error background on the container, showing the
     * message, and playing a shake animation on the container.
     */
    public void showError(String msg) {

        View linearLayout=editTextVH.linearLayout;
        linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rectangle_grid_error));
        editTextVH.errorMsg.setVisibility(View.VISIBLE);
        editTextVH.errorMsg.setText(msg);
        Animation shake=AnimationUtils.loadAnimation(context, R.anim.shake_effect);
        linearLayout.startAnimation(shake);



    }
    /**
     * Takes the index of the box where backspace was pressed. A filled box is just emptied and
     * keeps focus. An empty box above index 0 hands focus to the box before it and empties that
     * one too; for example, backspace on an empty box 3 clears box 2. An empty box 0 is left as it
     * is.
     */
    public void onBackPressed(int pos) {
        CustomWordGuessEditText editText=editTextVH.inputViewList[pos];
        if (editText.getText().toString().isEmpty()) {
            if (pos > 0) {
                editText.clearFocus();
                editTextVH.inputViewList[pos - 1].requestFocus();
                editTextVH.inputViewList[pos - 1].setText("");
            }
        } else {
            editText.setText("");
        }
    }
    /**
     * Returns null as soon as any of the first numCharacters boxes is blank or whitespace only.
     * Otherwise it returns the first character of each box, in box order.
     */
    public String getInputString() {
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < numCharacters; i++) {
            if (!editTextVH.inputViewList[i].getText().toString().trim().isEmpty())
                builder.append(editTextVH.inputViewList[i].getText().toString().charAt(0));
            else
                return null;

        }
        return builder.toString();
    }

    /**
     * Handed to every visible input box in onCreateViewHolder.
     */
    CustomWordGuessEditText.OnBackspaceListener backspaceListener;
    /**
     * The input row's holder. It is null until onCreateViewHolder builds an input row and is
     * replaced each time one is built.
     */
    EditTextVH editTextVH;
    /**
     * Letters per word; it sets how many cells and boxes are visible and how many boxes
     * getInputString reads. Binding always reads letters 0 to 4 and the holders have eight slots,
     * so the code works with values from 5 to 8.
     */
    int numCharacters;
    /**
     * Used to load the cell drawables, the error background and the shake animation.
     */
    Context context;
    /**
     * Holds eight cells, one per letter of the longest word; cells past numCharacters are hidden.
     */
    public static class GuessRowViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        TextView count;
        public LinearLayout container;

        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        TextView tv7;
        TextView tv8;

        // get the reference of item view's
        public GuessRowViewHolder(View v) {
            super(v);
            tv1=v.findViewById(R.id.tv1);
            tv2=v.findViewById(R.id.tv2);
            tv3=v.findViewById(R.id.tv3);
            tv4=v.findViewById(R.id.tv4);
            tv5=v.findViewById(R.id.tv5);
            tv6=v.findViewById(R.id.tv6);
            tv7=v.findViewById(R.id.tv7);
            tv8=v.findViewById(R.id.tv8);

        }
    }
    /**
     * Holder for the input row: the eight letter boxes, the error message view, and the container
     * that takes the error background and the shake.
     */
    public static class EditTextVH extends RecyclerView.ViewHolder {
        /**
         * Always eight slots, matching edit_text_1 to edit_text_8. A numCharacters above 8 would
         * index past this array in onCreateViewHolder.
         */
        CustomWordGuessEditText[] inputViewList = new CustomWordGuessEditText[8];

        TextView errorMsg;
        public LinearLayout linearLayout;
        public EditTextVH(View view) {
            super(view);
            linearLayout=view.findViewById(R.id.linear_search_layout);
            errorMsg=view.findViewById(R.id.error_msg);
            CustomWordGuessEditText inputview = view.findViewById(R.id.edit_text_1);
            inputViewList[0] = inputview;
            inputview = view.findViewById(R.id.edit_text_2);
            inputViewList[1] = inputview;
            inputview = view.findViewById(R.id.edit_text_3);
            inputViewList[2] = inputview;
            inputview = view.findViewById(R.id.edit_text_4);
            inputViewList[3] = inputview;
            inputview = view.findViewById(R.id.edit_text_5);
            inputViewList[4] = inputview;
            inputview = view.findViewById(R.id.edit_text_6);
            inputViewList[5] = inputview;
            inputview = view.findViewById(R.id.edit_text_7);
            inputViewList[6] = inputview;
            inputview = view.findViewById(R.id.edit_text_8);
            inputViewList[7] = inputview;


        }
    }
    public GridAdapter(ArrayList<WordGuessModel> itemList, Context context, int numCharacters, CustomWordGuessEditText.OnBackspaceListener backspaceListener) {
        this.itemList=itemList;
        this.context=context;
        this.numCharacters=numCharacters;
        this.backspaceListener=backspaceListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last guess is the input row. With three guesses, positions 0
        // to 2 are guess rows and position 3 is the input row.
        if(position == itemList.size()) {
            return VIEW_EDIT_TEXT;
        }

        return VIEW_TEXT_VIEW;
    }


    // This method called when binding the data to the views being created in RecyclerView
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only guess rows are bound here; the input row keeps whatever is typed in it across
        // rebinds.
        if (holder.getItemViewType() == VIEW_TEXT_VIEW) {
            WordGuessModel model = itemList.get(position);
            // gets the ViewHolder which has already been created
            GuessRowViewHolder itemHolder = (GuessRowViewHolder) holder;

            // Letters 0 to 4 are set directly and letters 5 up to numCharacters - 1 through
            // getViewFromPos. A non-empty word therefore needs at least five letters and at least
            // numCharacters letters.
            if (!itemList.get(position).getWord().isEmpty()) {
                String word = itemList.get(position).getWord();

                itemHolder.tv1.setText(String.valueOf(word.charAt(0)));
                itemHolder.tv2.setText(String.valueOf(word.charAt(1)));
                itemHolder.tv3.setText(String.valueOf(word.charAt(2)));
                itemHolder.tv4.setText(String.valueOf(word.charAt(3)));
                itemHolder.tv5.setText(String.valueOf(word.charAt(4)));
                for (int i = 5; i < numCharacters; i++) {
                    getViewFromPos(i, itemHolder).setText(String.valueOf(word.charAt(i)));
                }
            } else {
                // An empty word blanks every visible cell.
                itemHolder.tv1.setText("");
                itemHolder.tv2.setText("");
                itemHolder.tv3.setText("");
                itemHolder.tv4.setText("");
                itemHolder.tv5.setText("");
                for (int i = 5; i < numCharacters; i++) {
                    getViewFromPos(i, itemHolder).setText("");
                }


            }
            // Scores apply by index to as many cells as the list has entries. A score of 1 or 2
            // picks its own drawable, and any other value gets the disabled look. Backgrounds are
            // set on every bind, so a recycled row takes fresh colours for every cell the score
            // list covers.
            for (int i = 0; i < model.getPositionValue().size(); i++) {
                switch (model.getPositionValue().get(i)) {
                    case 1:
                        getViewFromPos(i, itemHolder).setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rectangle_grid4));
                        break;
                    case 2:
                        getViewFromPos(i, itemHolder).setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rectangle_grid3));
                        break;
                    default:
                        getViewFromPos(i, itemHolder).setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rectangle_grid_disabled));
                        break;
                }
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TEXT_VIEW) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rectangle_grid2, parent, false);
            GuessRowViewHolder gridViewHolder = new GuessRowViewHolder(layoutView);
            // Cells past the word length are hidden once, when the holder is made, not on each
            // bind.
            for (int i = numCharacters; i < 8; i++) {
                getViewFromPos(i, gridViewHolder).setVisibility(View.GONE);
            }
            return gridViewHolder;
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_edit_text_layout, parent, false);
            // Overwrites the stored input-row holder, so the public helpers act on the latest one.
            editTextVH = new EditTextVH(layoutView);
            // Boxes past numCharacters are hidden and get no listeners. For example,
            // numCharacters 5 hides boxes 5 to 7.
            for (int i = numCharacters; i < 8; i++) {
                editTextVH.inputViewList[i].setVisibility(View.GONE);
            }
            for (int i = 0; i < numCharacters; i++) {
                CustomWordGuessEditText editText = editTextVH.inputViewList[i];


                // Each visible box gets its own index, the shared backspace listener, and its own
                // watcher built with the same index and the shared box array.
                editText.setPosition(i);
                editText.setOnBackspaceListener(backspaceListener);


                editText.addTextChangedListener(new CharacterTextWatcher(editText, i, editTextVH.inputViewList));
            }
            // Focus starts on the first box when the row is made.
            editTextVH.inputViewList[0].requestFocus();


            return editTextVH;
        }

    }

    /**
     * Maps a cell index from 0 to 7 onto tv1 to tv8; any other index gives null.
     */
    private TextView getViewFromPos(int i, GuessRowViewHolder holder) {

        switch (i) {

            case 0:
                return holder.tv1;

            case 1:
                return holder.tv2;

            case 2:
                return holder.tv3;
            case 3:
                return holder.tv4;
            case 4:
                return holder.tv5;
            case 5:
                return holder.tv6;
            case 6:
                return holder.tv7;
            case 7:
                return holder.tv8;

        }
        return null;
    }


    // returns the number of items in the list plus the input row
    @Override
    public int getItemCount() {
        return itemList.size() + 1;
    }


}
