/*
 * Feeds ViewPager2 one PdfViewFragment per page of a single PDF, giving each the same Uri and its
 * own zero-based page index.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class PdfMainPagerAdapter extends FragmentStateAdapter {

    int pages;
    Uri uri;

    public PdfMainPagerAdapter(@NonNull FragmentActivity fragmentActivity, int pages, Uri uri) {
        super(fragmentActivity);
        this.pages = pages;
        this.uri = uri;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position is used directly as the page index, so pages 0 through pages minus 1 map one to
        // one onto pager positions.
        return PdfViewFragment.newInstance(uri, position);
    }

    @Override
    public int getItemCount() {
        return pages;
    }
}
