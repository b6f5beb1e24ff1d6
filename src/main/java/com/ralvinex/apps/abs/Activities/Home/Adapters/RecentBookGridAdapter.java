/*
 * Shows recently viewed books as cards in a RecyclerView and narrows them by a set of genre ids
 * and a title search. The full list and the shown list start as the same list. getFilter's
 * worker-thread pass filters by genre and then by title, and its main-thread publish step swaps
 * the shown list, reports an empty or non-empty result through OnClick and redraws. Card and
 * summary-count taps go to OnClick with the book and its position in the shown list.
 */
package com.ralvinex.apps.abs.Activities.Home.Adapters;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Set;

public class RecentBookGridAdapter extends RecyclerView.Adapter<RecentBookGridAdapter.RecentBookViewHolder> implements Filterable {
    private Context context;
    private ArrayList<Books> bookList;
    /**
     * Rows and taps are resolved against this list, so positions given to OnClick index into it.
     */
    private ArrayList<Books> bookListFiltered;
    private OnClick onClick;
    /**
     * Decides summary-count visibility on every bind; setLang changes it.
     */
    private String lang;
    /**
     * Genre restriction: when null or empty, every book passes the genre step.
     */
    private Set<Long> selectedGenreBook = null;

    @NonNull
    @Override
    public RecentBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_book_new, parent, false);
        RecentBookViewHolder holder = new RecentBookViewHolder(view);
        // Listeners are set once per holder and read the position at tap time; taps are ignored
        // while it is NO_POSITION, as during removal or a pending data change.
        holder.bookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Type 0 is the card tap and 2 the summary count; this row has no favourite
                    // control, so type 1 never comes from here.
                    onClick.viewClick(0, bookListFiltered.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });
        holder.summaryCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onClick.viewClick(2, bookListFiltered.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecentBookViewHolder holder, int position) {
        holder.bookName.setText(bookListFiltered.get(position).getBook_title());
        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
        // rebinding while scrolling avoids another download.
        Glide.with(context).load(bookListFiltered.get(position).getBook_image_url()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.bookImage);

        // The summary count shows only when lang equals "en" ignoring case, e.g. "EN" shows it and
        // "fr" hides it.
        if(lang.equalsIgnoreCase("en")){
            holder.summaryCount.setVisibility(View.VISIBLE);
        } else {
            holder.summaryCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bookListFiltered.size();
    }

    /**
     * No copy is made: both fields refer to the caller's list until a filter result replaces
     * bookListFiltered.
     */
    public RecentBookGridAdapter(Context context, ArrayList<Books> bookList, OnClick onClick, String lang) {
        this.context = context;
        this.bookListFiltered = bookList;
        this.bookList = bookList;
        this.onClick = onClick;
        this.lang = lang;
    }

    public ArrayList<Books> getBookListFiltered() {
        return bookListFiltered;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Books> books = new ArrayList<>();

                // Genre step, e.g. the set {3, 7} with books whose ids are 3, 5 and null keeps
                // only id 3; a book without an id never passes while a set is active.
                if (selectedGenreBook != null && !selectedGenreBook.isEmpty()){
                    for (Books book : bookList) {
                        if (book.get_id() != null) {
                            if (selectedGenreBook.contains(book.get_id())) {
                                books.add(book);
                            }
                        }
                    }
                } else {
                    books = bookList;
                }

                String charString = constraint.toString();
                // Only publishResults, on the main thread, swaps the shown list.
                ArrayList<Books> shownList;
                // Matching here uses the title only: the query "PEACE", lowercased, finds "War and
                // Peace".
                if (charString.isEmpty()) {
                    shownList = books;
                } else {
                    ArrayList<Books> filteredList = new ArrayList<>();
                    for (Books book : books) {
                        if (book.getBook_title().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(book);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                bookListFiltered = (ArrayList<Books>) results.values;
                // emptyResult or nonEmptyResult fires on every publish, before the rows are
                // redrawn.
                if (bookListFiltered.size() == 0) {
                    onClick.emptyResult();
                } else {
                    onClick.nonEmptyResult();
                }
                notifyDataSetChanged();
            }
        };
    }

    public interface OnClick {
        void viewClick(int type, Books book, int position);

        void emptyResult();

        void nonEmptyResult();
    }

    public static class RecentBookViewHolder extends RecyclerView.ViewHolder {
        public TextView bookName;
        public ImageView bookImage;
        public RelativeLayout bookCard;
        public TextView summaryCount;

        public RecentBookViewHolder(@NonNull View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.book_name);
            bookImage = itemView.findViewById(R.id.book_image);
            bookCard = itemView.findViewById(R.id.book_card);
            summaryCount = itemView.findViewById(R.id.summary_count);
        }
    }

    public void setLang(String lang){
        // The comparison ignores case; a real change rebinds every row, so the summary-count
        // visibility follows the new language.
        if (!this.lang.equalsIgnoreCase(lang)){
            this.lang = lang;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only on the next filter call; it does not refresh the list by itself.
     */
    public void setSelectedGenreBook(Set<Long> selectedGenreBook) {
        this.selectedGenreBook = selectedGenreBook;
    }
}
