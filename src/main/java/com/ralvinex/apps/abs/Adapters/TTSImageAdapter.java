package com.ralvinex.apps.abs.Adapters;

import android.content.Context;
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

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        ImageView cover = new ImageView(parent.getContext());
        cover.setLayoutParams(new RecyclerView.LayoutParams((int) (110 * density), (int) (160 * density)));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new CoverHolder(cover);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        Books book = books.get(position);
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
