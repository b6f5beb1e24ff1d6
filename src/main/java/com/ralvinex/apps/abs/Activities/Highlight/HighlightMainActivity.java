/*
 * Loads the highlights for the book id in the launching intent, groups them into title and
 * highlight rows, and hands that list to a HighlightAllFragment. When none come back it shows an
 * empty-state panel instead. onCreate sets up a banner and an interstitial ad, then starts the
 * query, whose results arrive in onListFetched. The interstitial loaded here is shown when the
 * user presses back.
 */
package com.ralvinex.apps.abs.Activities.Highlight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralvinex.apps.abs.Database.Highlight;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class HighlightMainActivity extends AppCompatActivity implements Highlight.HighlightsDbCallback {

    private static final String TAG = "HIGHLIGHT ACTIVITY";
    private static final String TAG_HIGHLIGHT_FRAGMENT = "highlight_fragment";
    AbsAds absAds;

    private void getHighlights(String book_id) {
        // Results come back through onListFetched on this activity.
        Highlight.getAllHighlights(this, book_id, -1, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highlight_main_activity);

        // Without extras there is no book id to query, so the activity closes before any ads or
        // views are set up.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        RelativeLayout adContainer;
        absAds = new AbsAds(this);
        absAds.loadInterstitialAd(getString(R.string.abs_rect_ad_unit_id));

        adContainer = findViewById(R.id.ad_view_container);
        adContainer.addView(absAds.createAdaptiveAdView(this
        , getString(R.string.abs_ad_unit_id_recycler1), AbsAds.AbsLayoutParam.RELATIVE));

        getHighlights(extras.getString("book_id"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        absAds.showInterstitialAd(this, null);
    }

    @Override
    public void onListFetched(ArrayList<Highlight> highlights) {
        if (highlights.size() > 0) {

            HashMap<String, ArrayList<Highlight>> bookSelected = new HashMap<>();
            // Groups by book id. The HashMap keeps no order, so books come out in no set order,
            // while highlights keep their fetched order within each book.
            for (Highlight highlight : highlights) {
                if (!bookSelected.containsKey(highlight.getBook_id())) {
                    bookSelected.put(highlight.getBook_id(), new ArrayList<Highlight>());
                }
                // requireNonNull can't fail here, since a missing key was put just above.
                Objects.requireNonNull(bookSelected.get(highlight.getBook_id())).add(highlight);
            }

            final ArrayList<HighlightDisplayModel> displayList = new ArrayList<>();
            for (Map.Entry<String, ArrayList<Highlight>> highlightsList : bookSelected.entrySet()) {
                ArrayList<Highlight> list = highlightsList.getValue();
                // Each group gets one title row built from its first highlight, then one
                // TYPE_OTHER row per highlight. Highlights A1, B1, A2 give [title(A1), A1, A2,
                // title(B1), B1], with the two books in either order.
                displayList.add(new HighlightDisplayModel(HighlightDisplayModel.TYPE_BOOK_TITLE, list.get(0)));
                for (Highlight h : list) {
                    displayList.add(new HighlightDisplayModel(HighlightDisplayModel.TYPE_OTHER, h));
                }
            }

            // The fragment transaction also runs on the UI thread, and passes the display list as
            // the fragment's "LIST" argument.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Fragment fragment = HighlightAllFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("LIST", displayList);
                    fragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.highlight_frame_main, fragment, TAG_HIGHLIGHT_FRAGMENT);
                    fragmentTransaction.commit();
                }
            });
        } else {

            // The list arrives on the query's thread; views may be touched only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout noHighlightTab = findViewById(R.id.no_book_tab);
                    noHighlightTab.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
