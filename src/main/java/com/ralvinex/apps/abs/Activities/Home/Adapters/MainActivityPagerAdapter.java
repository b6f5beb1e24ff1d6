/*
 * Supplies the home screen's tab fragments, creating a new instance for each requested position.
 * The page count is fixed at construction, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the
 * visible page reach the resumed state.
 */
package com.ralvinex.apps.abs.Activities.Home.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvinex.apps.abs.Activities.Home.AvailableSummariesFragment;
import com.ralvinex.apps.abs.Activities.Home.FavoritesFragment;
import com.ralvinex.apps.abs.Activities.Home.RecentlyViewedFragment;

public class MainActivityPagerAdapter extends FragmentPagerAdapter {

    private int count;

    public MainActivityPagerAdapter(FragmentManager fm, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // With only two tabs the recently viewed page is left out
        if (count == 2){
            // Shifting by one maps page 0 to available summaries and page 1 to favourites.
            position++;
        }
        switch (position){
            case 0:
                return RecentlyViewedFragment.newInstance();
            case 1:
                return AvailableSummariesFragment.newInstance();
            // Any position from 2 upward gives favourites.
            default:
                return FavoritesFragment.newInstance();
        }
    }
}
