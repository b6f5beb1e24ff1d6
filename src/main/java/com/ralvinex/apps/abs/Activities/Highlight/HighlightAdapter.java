/*
 * Binds a flat list of HighlightDisplayModel rows to a RecyclerView as two kinds of row: a
 * book-title header, and a highlight card with a colour bar, quoted text and chapter title.
 * getItemViewType picks the kind from each model's type, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills the fields that kind uses. The adapter keeps the
 * caller's list by reference, so a caller that edits that list must call a notify method
 * afterwards for the rows to update.
 */
package com.ralvinex.apps.abs.Activities.Highlight;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class HighlightAdapter extends RecyclerView.Adapter<HighlightAdapter.HighlightViewHolder> {

    /**
     * One holder class serves both layouts, and findViewById yields null for an id the inflated
     * layout lacks. For title rows onBindViewHolder reads only divider and titleText; for cards it
     * reads titleText, colorBar and chapterText.
     */
    public static class HighlightViewHolder extends RecyclerView.ViewHolder {

        public View colorBar;
        public CardView cardView;
        public TextView titleText;
        public TextView chapterText;
        public View divider;

        public HighlightViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.highlight_cardview);
            titleText = itemView.findViewById(R.id.book_complete_title);
            colorBar = itemView.findViewById(R.id.color_bar_view);
            chapterText = itemView.findViewById(R.id.book_chapter_title);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface OnClick {
        void viewClick(int position, Highlight highlight, int viewId);
    }



    /**
     * These adapter view-type codes differ from HighlightDisplayModel's type codes, where the book
     * title is 1, and getItemViewType converts between them.
     */
    private static final int TYPE_BOOK_TITLE = 0;
    private static final int TYPE_NORMAL = 1;

    private Context context;
    private ArrayList<HighlightDisplayModel> highlightArrayList;
    private OnClick onClick;

    //constructor
    public HighlightAdapter(Context context, ArrayList<HighlightDisplayModel> highlightArrayList
    , OnClick onClick) {
        this.context = context;
        this.highlightArrayList = highlightArrayList;
        this.onClick = onClick;
    }

    @Override
    public HighlightAdapter.HighlightViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOOK_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_title_highlight_header, parent, false);
            HighlightViewHolder vh = new HighlightViewHolder(v);
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_highlight_card_horizontal, parent, false);
            HighlightViewHolder vh = new HighlightViewHolder(v);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(final HighlightViewHolder holder, final int position) {
        Highlight highlight;
        int viewType = holder.getItemViewType();

        if (viewType == TYPE_BOOK_TITLE) {
            // The divider above a book title is hidden only on the first row, so the list doesn't
            // open with a line.
            holder.divider.setVisibility((position==0) ? View.GONE:View.VISIBLE);
            holder.titleText.setText(highlightArrayList.get(position).getHighlightDB().getBook_title());
        } else {
            highlight = highlightArrayList.get(position).getHighlightDB();
            holder.titleText.setText(highlight.getActual_text());
            // Color.parseColor throws IllegalArgumentException for a string it can't parse, such
            // as one that is neither a #RRGGBB-style value nor a known colour name.
            holder.colorBar.setBackgroundColor(Color.parseColor(highlight.getColor()));
            holder.chapterText.setText(highlight.getChapter_title());
        }
    }

    @Override
    public int getItemCount() {
        return this.highlightArrayList.size();
    }

    /**
     * HighlightDisplayModel.TYPE_BOOK_TITLE maps to this adapter's TYPE_BOOK_TITLE. Every other
     * model type, including TYPE_HEADER and TYPE_OTHER, renders as a highlight card.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.highlightArrayList.get(position).getType() == HighlightDisplayModel.TYPE_BOOK_TITLE)
            return TYPE_BOOK_TITLE;
        else
            return TYPE_NORMAL;
    }

}
