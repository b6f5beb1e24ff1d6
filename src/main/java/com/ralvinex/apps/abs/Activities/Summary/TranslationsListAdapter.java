/*
 * Lists a book's translations under one header row. Adapter position 0 is the header and position
 * p shows list item p - 1, so the count is the list size plus one and every list lookup subtracts
 * one. Selected translations are drawn bold on a highlighted background. Tapping a row passes the
 * translation and its list index to the TranslationClick callback, while
 * TranslationsManager.selectTranslation changes the selection and notifies this adapter.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.SummaryTranslations;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class TranslationsListAdapter extends RecyclerView.Adapter {
    private ArrayList<SummaryTranslations> translationsArrayList;
    private TranslationClick translationClick;
    /**
     * Typeface of a freshly inflated item title, kept so the bold and normal styles apply to the
     * layout's own font rather than a default one.
     */
    private Typeface normalTypeface = null;
    Context context;
    /**
     * View types returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_ITEM = 1;

    public TranslationsListAdapter (Context context, ArrayList<SummaryTranslations> translationsArrayList, TranslationClick translationClick) {
        this.translationsArrayList = translationsArrayList;
        this.translationClick = translationClick;
        this.context = context;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;

        public ItemViewHolder (View view) {
            super(view);
            container = view.findViewById(R.id.chapter_layout);
            titleView = view.findViewById(R.id.chapter_title);
            subtitleView = view.findViewById(R.id.chapter_sub_title);
            iconView = view.findViewById(R.id.chapter_icon);

        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view){
            super(view);
            titleView = view.findViewById(R.id.chapter_title);
        }
    }



    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows the header alone.
        return translationsArrayList.size() + 1;
    }


    // the first row is the header, the rest are translations
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Finds the holder's translation at absolute adapter position minus one; for example,
        // adapter row 3 binds list item 2.
        if(holder.getItemViewType() == TYPE_ITEM) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // Both branches set the typeface and the background because a recycled holder keeps
            // the styling of the row it showed before.
            if(translationsArrayList.get(viewHolder.getAbsoluteAdapterPosition() - 1).isSelected()) {
                viewHolder.titleView.setTypeface(normalTypeface, Typeface.BOLD);
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.search_book_background));
            } else {
                viewHolder.titleView.setTypeface(normalTypeface, Typeface.NORMAL);
                viewHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteColor));
            }
            viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_language));
            viewHolder.titleView.setText(translationsArrayList.get(viewHolder.getAbsoluteAdapterPosition() - 1).getTranslatedName());
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(translationsArrayList.get(viewHolder.getAbsoluteAdapterPosition() - 1).getLanguage());

        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header text is fixed and is not read from the list.
            headerViewHolder.titleView.setText("Translations");

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(v);
            return headerViewHolder;
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_chapter_layout, parent, false);
            final ItemViewHolder holder = new ItemViewHolder((v));
            // Overwritten each time an item holder is created; every item comes from the same
            // single_chapter_layout.
            normalTypeface = holder.titleView.getTypeface();
            // The position is read when the click happens, not when the holder is created, so it
            // stays correct after the holder is rebound to another row; the type argument is
            // always 0 here.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    translationClick.languageSelected(0, translationsArrayList.get(holder.getAbsoluteAdapterPosition() - 1), holder.getAbsoluteAdapterPosition() - 1);
                }
            });
            return holder;

        }

    }


    /**
     * Callback for a tapped translation: a type value, the translation, and its index in the list
     * rather than its adapter position.
     */
    public interface TranslationClick {
        public void languageSelected(int type, SummaryTranslations translation, int pos);
    }
}
