/*
 * Lists the navigation menu in a RecyclerView as heading rows and item rows, choosing the layout
 * from each entry's heading flag. A tap on a row's nav_item_view hands that row's MainNavMenu
 * entry to OnClick.
 */
package com.ralvinex.apps.abs.Activities.Home.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.MainNavMenu;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

    private static final int TYPE_HEADING = 0;
    private static final int TYPE_TITLE = 1;

    private static final String TAG = " NAVIGATION VIEW";

    private Context context;
    private ArrayList<MainNavMenu> navMenuArrayList;
    private OnClick onClick;

    @NonNull
    @Override
    public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so heading entries get nav_header_item and all
        // other entries get nav_item.
        if(viewType == TYPE_HEADING){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_item, parent, false);
        }
        else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_item, parent, false);
        }
        NavigationViewHolder holder = new NavigationViewHolder(view);
        // The position is read at tap time, so a recycled holder reports the entry it currently
        // shows.
        holder.navItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.viewClick(navMenuArrayList.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NavigationViewHolder holder, int position) {
        // Both layouts bind the entry's title into the view with id heading.
        holder.heading.setText(navMenuArrayList.get(position).getTitle());

        // Only non-heading entries get an icon image set.
        if(!navMenuArrayList.get(position).isHeading()) {
            holder.icon.setImageResource(navMenuArrayList.get(holder.getAdapterPosition()).getImageResourceId());
        }
    }

    @Override
    public int getItemCount() {
        return navMenuArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here decides which layout onCreateViewHolder inflates for the row.
        if(navMenuArrayList.get(position).isHeading())
            return TYPE_HEADING;
        else
            return TYPE_TITLE;
    }

    /**
     * The list is kept by reference; changes to it show once the caller notifies the adapter.
     */
    public NavigationAdapter(Context context, ArrayList<MainNavMenu> navMenuArrayList, OnClick onClick) {
        this.context = context;
        this.navMenuArrayList = navMenuArrayList;
        this.onClick = onClick;
    }

    public interface OnClick {
        void viewClick(MainNavMenu menu);
    }

    public static class NavigationViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public ImageView icon;
        public LinearLayout navItemView;

        public NavigationViewHolder(@NonNull View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.heading);
            icon = itemView.findViewById(R.id.icon);
            navItemView = itemView.findViewById(R.id.nav_item_view);
        }
    }
}
