/*
 * Shows a row of fixed-size book covers, each loaded from the book's image URL.
 * onAttachedToRecyclerView adds spacing so that the first and last covers can be centred,
 * onCreateViewHolder builds each ImageView in code, and onBindViewHolder loads the picture into
 * it.
 */
package com.ralvinex.apps.abs.Adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvinex.apps.abs.Models.Books;

import java.util.ArrayList;

/** Book covers for the audio book picker, loaded with Glide. */
public class TTSImageAdapter extends RecyclerView.Adapter<TTSImageAdapter.CoverHolder> {
    private final Context context;
    private final ArrayList<Books> books;

    public TTSImageAdapter(Context context, ArrayList<Books> books) {
        this.context = context;
        this.books = books;
    }

    private int coverWidth(View view) {
        // 110 dp in pixels; density 2.0 gives 220 px. The view size and the end spacing both use
        // it, so they stay in step.
        return (int) (110 * view.getResources().getDisplayMetrics().density);
    }

    /** Room before the first and after the last cover, so that either can sit in the centre. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Half the space left beside one cover: a 1080 px list with 220 px covers gives
                // 430 px before the first and after the last; a list narrower than a cover gets 0.
                int side = Math.max(0, (parent.getWidth() - coverWidth(parent)) / 2);
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position == 0 ? side : 0;
                outRect.right = position == getItemCount() - 1 ? side : 0;
            }
        });
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        ImageView cover = new ImageView(parent.getContext());
        // A fixed 110 by 160 dp; centre crop fills it and cuts off what overflows.
        cover.setLayoutParams(new RecyclerView.LayoutParams(coverWidth(parent), (int) (160 * density)));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new CoverHolder(cover);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        Books book = books.get(position);
        // The title as content description lets screen readers name the cover.
        holder.cover.setContentDescription(book.getBook_title());
        Glide.with(context).load(book.getBook_image_url()).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
        final ImageView cover;

        CoverHolder(ImageView cover) {
            super(cover);
            this.cover = cover;
        }
    }
}
