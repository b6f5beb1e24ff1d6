/*
 * Binds chapter rows to a RecyclerView with a header row in front. Position 0 always inflates the
 * header layout, and every later position p shows chaptersArrayList element p - 1, so the item
 * count is the list size plus one. Selected chapters are drawn bold with a visible icon. A tap
 * passes the chapter under the row at click time to OnClick.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Chapters;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class ChaptersListAdapter extends RecyclerView.Adapter<ChaptersListAdapter.ChapterViewHolder> {

    private ArrayList<Chapters> chaptersArrayList;
    private OnClick onClick;
    /**
     * Captured from each inflated item row, so bold and normal styles derive from the layout's own
     * typeface instead of the system default.
     */
    private Typeface normalTypeface = null;

    private int TYPE_HEADER = 0;
    private int TYPE_ITEM = 1;
    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {

        // Header holders are skipped because their layout lacks the row view ids, which leaves
        // those holder fields null.
        if(holder.getItemViewType() == TYPE_ITEM) {
            // Indexing uses the holder's adapter position minus one to skip the header: adapter
            // position 3 reads chapter index 2.
            if(chaptersArrayList.get(holder.getAdapterPosition() - 1).isSelected()) {
                holder.titleView.setTypeface(normalTypeface, Typeface.BOLD);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTypeface(normalTypeface, Typeface.NORMAL);
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.titleView.setText(chaptersArrayList.get(holder.getAdapterPosition() - 1).getName());
            // An empty sub-chapter name hides the subtitle view; a non-empty one shows it with
            // that text.
            if(chaptersArrayList.get(holder.getAdapterPosition() - 1).getSubChapterName().isEmpty()) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(chaptersArrayList.get(holder.getAdapterPosition() - 1).getSubChapterName());
            }
        }
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {



        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_list_header, parent, false);
            return new ChapterViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chapter_list, parent, false);
            final ChapterViewHolder holder = new ChapterViewHolder(view);
            normalTypeface = holder.titleView.getTypeface();
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chapter is looked up at click time from the current adapter position, so
                    // recycled rows report the chapter they now show; the first argument is always
                    // 0.
                    onClick.viewClick(0, chaptersArrayList.get(holder.getAdapterPosition() - 1));
                }
            });
            return holder;
        }

    }

    public ChaptersListAdapter(ArrayList<Chapters> chaptersArrayList, OnClick onClick) {
        this.chaptersArrayList = chaptersArrayList;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, which still appears when the chapter list is empty.
        return chaptersArrayList.size() + 1;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public RelativeLayout itemLayout;
        public ImageView selectedIcon;

        /**
         * Shared by header and item layouts; findViewById returns null for ids a layout does not
         * contain.
         */
        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            titleView = itemView.findViewById(R.id.row_chapter_title_view);
            subtitleView = itemView.findViewById(R.id.row_chapter_subtitle_view);
            selectedIcon = itemView.findViewById(R.id.selected_chapter_icon);
        }
    }

    public interface OnClick {
        void viewClick(int position, Chapters chapter);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }
}
