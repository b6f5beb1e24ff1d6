/*
 * Supplies one SummaryFragment per SummaryModel in the result list to a ViewPager, handing each
 * fragment its position, model, book id and name, and page title and subtitle. Because
 * getItemPosition reports every page as gone, a notifyDataSetChanged after setResult rebuilds all
 * pages from the new list.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvinex.apps.abs.Models.SummaryModel;

import java.util.ArrayList;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * One page per element; the list is read on every getItem and getCount call.
     */
    private ArrayList<SummaryModel> result;
    String bookId;
    String bookName;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<SummaryModel> result, String bookId, String bookName) {
        super(fm);
        this.result = result;
        this.bookId = bookId;
        this.bookName = bookName;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return SummaryFragment.newInstance(position, result.get(position), bookId, bookName, result.get(position).getPageTitle(), result.get(position).getPageSubtitle());
    }

    @Override
    public int getCount() {
        return result.size();
    }

    /**
     * POSITION_NONE makes the pager destroy and recreate every fragment when notified, so pages
     * never keep stale models.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the pager to show it.
     */
    public void setResult(ArrayList<SummaryModel> result) {
        this.result = result;
    }
}
