/*
 * Binds a list of Files to rows that show each file's title, and reports a tapped row through the
 * OnClick callback with that row's Files entry. The click listener is set once per view holder and
 * looks up the holder's current position only when tapped, so recycled rows still report the item
 * they show now.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Files;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

/**
 * Because the adapter is declared with the raw ViewHolder type, the overriding onBindViewHolder
 * below has to forward to the typed overload.
 */
public class PdfListAdapter extends RecyclerView.Adapter {
    private final ArrayList<Files> filesList;
    private final OnClick onClick;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FileViewHolder instances.
        onBindViewHolder((FileViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.titleView.setText(filesList.get(position).getFile_title());
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_preview, parent, false);
        FileViewHolder holder = new FileViewHolder(view);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type argument is always 0 here, and the item is read from the list at tap
                // time rather than captured when the holder was created.
                onClick.viewClick(0, filesList.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    public PdfListAdapter(ArrayList<Files> filesList, OnClick onClick) {
        // The list is kept by reference, so later changes to it show up only after the adapter is
        // notified.
        this.filesList = filesList;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows and so no clicks.
        return filesList.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;

        public FileViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.file_container);
            titleView = view.findViewById(R.id.title_text);
        }
    }

    public interface OnClick {
        void viewClick(int type, Files file);
    }
}
