/*
 * Binds a list of quotes to horizontally paged cards: quote text, author, a note, and a background
 * colour that rotates with position. It inflates one card layout per holder and wires each card's
 * image to a QuoteOnClick supplied by the creator. On a click it passes the quote at the holder's
 * current position.
 */
package com.ralvinex.apps.abs.Activities.Quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Quotes;
import com.ralvinex.apps.abs.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class QuotesPagerAdapter extends RecyclerView.Adapter<QuotesPagerAdapter.PagerViewHolder> {

    private Context context;
    private ArrayList<Quotes> quotesArrayList;
    /**
     * Colour resource ids, chosen by position modulo 4. Position 5 gives 5 % 4 = 1, which is
     * orange. The modulo literal must match this array's length.
     */
    private final int[] glowColors = {R.color.absColorBlue, R.color.absColorOrange, R.color.absColorPurple,
            R.color.absColorPink};
    QuoteOnClick onClick;

    @Override
    public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {

        holder.quoteText.setText(quotesArrayList.get(position).getQuote());
        holder.authorText.setText(quotesArrayList.get(position).getAuthor());
        holder.noteText.setText(quotesArrayList.get(position).getNote());
        // Resolves the colour id with ContextCompat so it works across API levels.
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, glowColors[position%4]));

    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quotes_single, parent, false);
        final PagerViewHolder holder = new PagerViewHolder(view);

        // The listener is attached once per holder rather than per bind. The position is therefore
        // read at click time through getAdapterPosition, so a recycled holder reports the item it
        // currently shows. The first argument is always 0.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.viewClick(0, quotesArrayList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

        return holder;

    }

    /**
     * Caches the card's views once, so binding does not repeat findViewById.
     */
    public static class PagerViewHolder extends RecyclerView.ViewHolder{

        public TextView quoteText, noteText, authorText;
        public ImageView imageView;
        public MaterialCardView cardView;

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            quoteText = itemView.findViewById(R.id.quotesSingleQuote);
            noteText = itemView.findViewById(R.id.quotesSingleNotice);
            authorText = itemView.findViewById(R.id.quotesSingleAuthor);
            imageView = itemView.findViewById(R.id.quotesSingleImage);
            cardView = itemView.findViewById(R.id.quotesSingleCard);

        }

    }

    public QuotesPagerAdapter(Context context, ArrayList<Quotes> quotesArrayList, QuoteOnClick onClick) {
        this.context = context;
        this.quotesArrayList = quotesArrayList;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        return quotesArrayList.size();
    }

    /**
     * Implemented by QuotesPagerFragment, which uses it to share the tapped quote.
     */
    public interface QuoteOnClick{
        void viewClick(int value, Quotes quote, int position);
    }


}
