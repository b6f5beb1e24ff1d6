/*
 * Binds a list of Credits objects to RecyclerView rows, each showing a name and a website, and
 * forwards a tapped row's Credits object to the OnClick callback given at construction. The
 * adapter reads the caller's list directly, so changes to that list and the adapter's
 * notifications must go together.
 */
package com.ralvinex.apps.abs.Activities.Credits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Credits;
import com.ralvinex.apps.abs.R;

import java.util.ArrayList;

public class CreditsAdapter extends RecyclerView.Adapter<CreditsAdapter.CreditsViewHolder>
{
    private ArrayList<Credits> creditsArrayList;
    private OnClick onClick;

    public static class CreditsViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText, websiteText;
        public RelativeLayout itemLayout;

        public CreditsViewHolder(View itemView)
        {
            super(itemView);
            // itemLayout is the row's click target, so this id must exist in item_credits; if it
            // does not, the setOnClickListener call in onCreateViewHolder fails on a null view.
            itemLayout = itemView.findViewById(R.id.items_answer_item_listing);
            nameText = itemView.findViewById(R.id.item_credits_user_name);
            websiteText = itemView.findViewById(R.id.item_credits_user_website);
        }
    }

    public CreditsAdapter(ArrayList<Credits> creditsArrayList, OnClick onClick){
        this.creditsArrayList = creditsArrayList;
        this.onClick = onClick;
    }

    @Override
    public CreditsAdapter.CreditsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credits,parent
                ,false);
        final CreditsAdapter.CreditsViewHolder vh = new CreditsAdapter.CreditsViewHolder(v);
        // The listener is attached once per holder, not on each bind, and reads getAdapterPosition
        // at click time, so a recycled holder reports the item it currently shows. The id passed
        // is always 0.
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.viewClick(0, creditsArrayList.get(vh.getAdapterPosition()));
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(CreditsViewHolder holder, int position) {
        holder.nameText.setText(creditsArrayList.get(position).getName());
        holder.websiteText.setText(creditsArrayList.get(position).getWebsite());

    }

    @Override
    public int getItemCount() {
        return creditsArrayList.size();
    }

    public interface OnClick{
        void viewClick(int id, Credits credit);
    }
}
