/*
 * Shows the book-title and highlight rows passed in its arguments, and lets the user swipe a row
 * to reveal a delete action. onCreateView reads the list, then initializeView attaches the layout
 * manager and swipe listener. populateData then binds a HighlightAdapter to that same list object,
 * so a deletion edits the list and then notifies the adapter. The arguments must hold the list
 * under "LIST"; newInstance sets none, so the caller supplies them.
 */
package com.ralvinex.apps.abs.Activities.Highlight;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Views.SwipeToShow.SwipeHolder;
import com.ralvinex.apps.abs.Views.SwipeToShow.SwipeOnItemTouchAdapter;

import java.util.ArrayList;

public class HighlightAllFragment extends Fragment {

    Context context;
    RecyclerView recyclerView;
    HighlightAdapter highlightAdapter;
    ArrayList<HighlightDisplayModel> highlightArrayList;


    private void initializeView(View view){
        recyclerView = view.findViewById(R.id.highlights_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnItemTouchListener(new SwipeOnItemTouchAdapter(context, recyclerView, linearLayoutManager) {

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemHiddenClick(SwipeHolder holder, int position) {
                // nextPos is -1 when the swiped row is the last one, meaning no row follows it.
                int nextPos = (position != highlightArrayList.size() - 1) ? position + 1 : -1;
                // A highlight preceded by its title and followed by another title, or by the end,
                // is its book's only highlight. With [T(A), A1, T(B), B1, B2], deleting A1 at 1
                // removes A1 and T(A), leaving [T(B), B1, B2]. Deleting B1 at 3 removes only B1.
                if (highlightArrayList.get(position-1).getType() == HighlightDisplayModel.TYPE_BOOK_TITLE
                        && (nextPos == -1 || highlightArrayList.get(position + 1).getType() == HighlightDisplayModel.TYPE_BOOK_TITLE)) {
                    //only book name and no highlight delete book name
                    highlightArrayList.get(position).getHighlightDB().delete();
                    // The highlight row goes first so that position - 1 still points at its title.
                    // The other order would remove the title and then the row after the highlight.
                    highlightArrayList.remove(position);
                    highlightArrayList.remove(position - 1);
                    highlightAdapter.notifyDataSetChanged();
                } else {
                    highlightArrayList.get(position).getHighlightDB().delete();
                    highlightArrayList.remove(position);
                    highlightAdapter.notifyItemRemoved(position);
                }
                holder.reset();
                LogEvents.logEvent("highlights_delete_click");
            }
        });
        populateData();
    }


    public static HighlightAllFragment newInstance() {
        HighlightAllFragment highlightAllFragment = new HighlightAllFragment();
        return highlightAllFragment;
    }

    private void populateData(){
        highlightAdapter = new HighlightAdapter(getActivity(), highlightArrayList, new HighlightAdapter.OnClick() {
            @Override
            public void viewClick(int position, Highlight highlight, int viewId) {
            }
        });
        recyclerView.setAdapter(highlightAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.highlight_all_fragment, container, false);
        context = getActivity();
        highlightArrayList = getArguments().getParcelableArrayList("LIST");
        initializeView(rootView);

        return rootView;
    }
}
