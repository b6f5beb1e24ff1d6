/*
 * Builds the chapter list shown in a RecyclerView from a list of SummaryModel pages, and tracks
 * which chapter is highlighted. Each page with a non-blank title becomes one Chapters entry. The
 * page stores that entry's index through setChapterPos, which lets selectChapterFrom map a page
 * position to its chapter. buildChapters creates the adapter once and afterwards only notifies it.
 * selectChapter and selectChapterFrom need buildChapters to have run first, because they use both
 * the list and the adapter.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.Chapters;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.Utility.HtmlParser;

import java.util.ArrayList;

public class ChaptersManager {
    public RecyclerView recyclerView;
    /**
     * Raw list of SummaryModel pages; replacing it with setSummaryModels changes the chapters only
     * after resetChapters runs.
     */
    public ArrayList summaryModels;
    public ArrayList chapters;
    public ChaptersListAdapter chaptersAdapter;
    public ChaptersListAdapter.OnClick listener;
    public int selectedIndex = 0;

    public ChaptersManager(RecyclerView recyclerView, ArrayList summaryModels, ChaptersListAdapter.OnClick onClick) {
        this.recyclerView = recyclerView;
        this.summaryModels = summaryModels;
        this.chapters = new ArrayList();
        this.listener = onClick;
    }

    public void resetChapters() {
        chapters.clear();
        buildChapters();
    }

    public void buildChapters() {
        for (int i = 0; i < summaryModels.size(); i++) {
            // Pages whose title is null or whitespace get no chapter, so chapter indexes can lag
            // page indexes; for example, titled pages 0 and 3 become chapters 0 and 1.
            if(((SummaryModel)summaryModels.get(i)).getPageTitle() != null && ((SummaryModel)summaryModels.get(i)).getPageTitle().trim().length() > 0) {
                String title = HtmlParser.textFromHtml(((SummaryModel)summaryModels.get(i)).getPageTitle());
                String subTitle = HtmlParser.textFromHtml(((SummaryModel)summaryModels.get(i)).getPageSubtitle());
                Chapters chapter = new Chapters.Builder()
                        .name(title)
                        .subChapterName(subTitle)
                        .pos(0)
                        .summaryModelPos(i)
                        .selected(false)
                        .build();
                // The page then records this chapter's index (size - 1), which selectChapterFrom
                // reads back.
                chapters.add(chapter);
                ((SummaryModel) summaryModels.get(i)).setChapterPos(chapters.size() - 1);
            }
        }
        // selectedIndex survives resetChapters, so the previous selection is reapplied after a
        // rebuild, moved back to the last chapter when the new pages have fewer chapters.
        selectedIndex = Math.min(selectedIndex, Math.max(chapters.size() - 1, 0));
        if(chapters.size() > 0)
            ((Chapters)chapters.get(selectedIndex)).setSelected(true);

        if(chaptersAdapter == null) {
            chaptersAdapter = new ChaptersListAdapter(chapters, listener);
            recyclerView.setAdapter(chaptersAdapter);
        } else chaptersAdapter.notifyDataSetChanged();
    }

    public void setSummaryModels(ArrayList summaryModels) {
        this.summaryModels = summaryModels;
    }

    /**
     * Walks back from page i to the nearest page with a title and selects that page's chapter;
     * page 0 goes straight to chapter 0, which ends the recursion. For example, if pages 3 and 2
     * are untitled and page 1 is titled, i=3 goes to 2, then 1, and selects page 1's chapterPos.
     */
    public void selectChapterFrom(int i) {
        if(i < 0) return;
        if(i == 0) {
            selectChapter(i);
            return;
        }
        String summaryModelTitle = ((SummaryModel)summaryModels.get(i)).getPageTitle();
        if(summaryModelTitle != null && !summaryModelTitle.trim().isEmpty()) {
            selectChapter(((SummaryModel)summaryModels.get(i)).getChapterPos());
        } else selectChapterFrom(i - 1);
    }

    /**
     * Unmarks the previously selected chapter before marking chapter i; needs a non-empty list and
     * a non-null adapter, both set up by buildChapters.
     */
    public final void selectChapter(int i) {
        ((Chapters)chapters.get(selectedIndex)).setSelected(false);
        ((Chapters)chapters.get(i)).setSelected(true);
        selectedIndex = i;
        chaptersAdapter.notifyDataSetChanged();
    }
}
