/*
 * Renders a list of SubscriptionDetails as cards in a RecyclerView and reports card taps to a
 * caller-supplied OnClick. Each card shows the title and price. Its background uses one of two
 * colours depending on the item's checked flag. The badge animation and tag text appear only when
 * the tag is non-empty. The adapter keeps the caller's list by reference, so checked flags changed
 * elsewhere show up once the caller notifies the changed positions.
 */
package com.ralvinex.apps.abs.Activities.Subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.SubscriptionDetails;
import com.ralvinex.apps.abs.R;
import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

    private ArrayList<SubscriptionDetails> subscriptionDetails;
    private Context context;
    private OnClick onClick;



    /**
     * Receives a tap. This adapter always passes 0 as source, along with the tapped item and its
     * current adapter position.
     */
    public interface OnClick{
        void viewClick(int source,SubscriptionDetails subscriptionDetails,int position);
    }

    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public CardView card;
        public TextView price;
        public TextView tag;
        public LottieAnimationView badge;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            card = itemView.findViewById(R.id.card_view);
            price = itemView.findViewById(R.id.price);
            tag = itemView.findViewById(R.id.tag);
            badge = itemView.findViewById(R.id.badge);
        }
    }

    public SubscriptionAdapter(Context context,ArrayList<SubscriptionDetails> subscriptionDetails,OnClick onClick) {
        this.context = context;
        this.subscriptionDetails = subscriptionDetails;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.view_subscription_item, parent, false);
        final SubscriptionViewHolder subscriptionViewHolder = new SubscriptionViewHolder(v);

        // The listener is attached once per holder and reads getAdapterPosition at tap time, so a
        // recycled holder reports whichever item it is bound to then.
        subscriptionViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.viewClick(0,subscriptionDetails.get(subscriptionViewHolder.getAdapterPosition()),subscriptionViewHolder.getAdapterPosition());
            }
        });
        return subscriptionViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position) {
        final SubscriptionDetails subscriptionDetail = subscriptionDetails.get(position);
        holder.title.setText(subscriptionDetail.getTitle());
        holder.price.setText(subscriptionDetail.getPrice());

        // Both branches set a colour, so a recycled card never keeps the previous item's selection
        // colour.
        if(subscriptionDetail.isChecked()){
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.selected_card_color));
        }else{
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context,R.color.unselected_card_color));
        }

        // A null tag and an empty tag both hide the badge and clear the text, so a recycled view
        // never keeps an earlier item's tag.
        if(subscriptionDetail.getTag()!=null && subscriptionDetail.getTag().length()>0){
            holder.badge.setVisibility(View.VISIBLE);
            holder.tag.setText(subscriptionDetail.getTag());
        }else{
            holder.badge.setVisibility(View.GONE);
            holder.tag.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so items added to it appear only after the caller
        // notifies the adapter.
        return subscriptionDetails.size();
    }

}
