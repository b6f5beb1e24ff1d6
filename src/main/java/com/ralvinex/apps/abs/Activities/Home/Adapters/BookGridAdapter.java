/*
 * Shows a grid of book cards in a RecyclerView and narrows it by a set of genre ids and a search
 * text. The full list and the shown list start as the same list. getFilter builds a Filter whose
 * worker-thread pass picks books by genre and then by title or author, and whose main-thread
 * publish step swaps the shown list and reports an empty or non-empty result through OnClick.
 * Card, favourite and summary-count taps go to OnClick with the book and its position in the shown
 * list.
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
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Set;

public class BookGridAdapter extends RecyclerView.Adapter<BookGridAdapter.BookGridViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Books> bookList;
    /**
     * Rows are bound and taps resolved against this list, so positions given to OnClick index into
     * it and not into bookList.
     */
    private ArrayList<Books> bookListFiltered;
    private OnClick onClick;
    /**
     * Read only by setLang to decide whether to rebind; onBindViewHolder takes the language from
     * AbsSingleton instead.
     */
    private String lang;
    /**
     * Genre restriction: when null or empty, every book passes the genre step; otherwise only
     * books whose id is in the set pass.
     */
    private Set<Long> selectedGenreBook = null;

    @NonNull
    @Override
    public BookGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_card_book_new, parent, false);
        BookGridViewHolder holder = new BookGridViewHolder(view);
        // Listeners are attached once per holder and read the position at tap time, so a recycled
        // holder reports the row it currently shows; taps are dropped while the position is
        // NO_POSITION, as during removal or a pending data change.
        holder.bookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Type 0 is the card tap, 1 the favourite icon and 2 the summary count.
                    onClick.viewClick(0, bookListFiltered.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });
        holder.bookFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onClick.viewClick(1, bookListFiltered.get(holder.getAdapterPosition()), holder.getAdapterPosition());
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
    public void onBindViewHolder(@NonNull BookGridViewHolder holder, int position) {
        if (bookListFiltered.get(position).isFavorite()) {
            holder.bookFav.setImageResource(R.drawable.ic_fav);
        } else {
            holder.bookFav.setImageResource(R.drawable.ic_fav_off);
        }
        // The title prefers the translation for the current app language; when translations are
        // null or lack that key, the plain book title is shown.
        String lang = AbsSingleton.getInstance().getLanguage(context);
        if (bookListFiltered.get(position).getTranslations() != null && bookListFiltered.get(position).getTranslations().containsKey(lang)) {
            holder.bookName.setText(bookListFiltered.get(position).getTranslations().get(lang).getName());
        } else {
            holder.bookName.setText(bookListFiltered.get(position).getBook_title());
        }
        if (!bookListFiltered.get(position).isTranslationsAvailable()) {
            holder.bookTranslate.setVisibility(View.GONE);
        } else {
            holder.bookTranslate.setVisibility(View.VISIBLE);
        }

        // DiskCacheStrategy.ALL keeps both the downloaded image and its resized form on disk, so
        // rebinding while scrolling avoids another download.
        Glide.with(context).load(bookListFiltered.get(position).getBook_image_url()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.bookImage);
    }

    @Override
    public int getItemCount() {
        return bookListFiltered.size();
    }

    /**
     * No copy is made: bookList and bookListFiltered both refer to the caller's list until the
     * first filter result replaces bookListFiltered.
     */
    public BookGridAdapter(Context context, ArrayList<Books> bookList, OnClick onClick, String lang) {
        this.context = context;
        this.bookListFiltered = bookList;
        this.bookList = bookList;
        this.onClick = onClick;
        this.lang = lang;
    }

    /**
     * Returns the list currently shown, which may be a filtered list rather than the one passed to
     * the constructor.
     */
    public ArrayList<Books> getBookListFiltered() {
        return bookListFiltered;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Books> books = new ArrayList<>();

                // Genre step, e.g. the set {3, 7} with books whose ids are 3, 5, 7 and null keeps
                // ids 3 and 7; a book without an id never passes while a set is active.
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
                // An empty query returns the genre result unchanged; otherwise query and fields
                // are lowercased, so "tol" matches a book by author "Tolstoy" even when the title
                // does not contain it.
                if (charString.isEmpty()) {
                    shownList = books;
                } else {
                    ArrayList<Books> filteredList = new ArrayList<>();
                    for (Books book : books) {
                        if (book.getBook_title().toLowerCase().contains(charString.toLowerCase()) ||
                                book.getBook_author().toLowerCase().contains(charString.toLowerCase())) {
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
                // A null result leaves the shown list and the callbacks untouched.
                if (results.values == null) {
                    return;
                }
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

    public static class BookGridViewHolder extends RecyclerView.ViewHolder {
        public TextView bookName;
        public ImageView bookImage;
        public RelativeLayout bookCard;
        public ImageView bookFav, bookTranslate;
        public TextView summaryCount;

        public BookGridViewHolder(@NonNull View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.book_name);
            bookImage = itemView.findViewById(R.id.book_image);
            bookCard = itemView.findViewById(R.id.book_card);
            bookFav = itemView.findViewById(R.id.book_fav);
            summaryCount = itemView.findViewById(R.id.summary_count);
            bookTranslate = itemView.findViewById(R.id.book_translate);
        }
    }

    public void setLang(String lang){
        // The comparison ignores case, so "en" to "EN" causes no rebind; a real change redraws
        // every row.
        if (!this.lang.equalsIgnoreCase(lang)){
            this.lang = lang;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only on the next filter call; it does not refresh the grid by itself.
     */
    public void setSelectedGenreBook(Set<Long> selectedGenreBook) {
        this.selectedGenreBook = selectedGenreBook;
    }
}
