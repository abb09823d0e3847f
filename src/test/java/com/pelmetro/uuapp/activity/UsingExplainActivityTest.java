/*
 * Checks the usage guide screen. Tapping a tab moves the pager to that page. The third tab's Q&A
 * list fills from the test server. Each row starts with its answer hidden, and tapping the row
 * shows it. The open state belongs to the list position rather than to the reused row view.
 */
package com.pelmetro.uuapp.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmetro.uuapp.AppTestBase;
import com.pelmetro.uuapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UsingExplainActivityTest extends AppTestBase {

    @Test
    public void tabsTurnPagesAndQaListsServerEntries() {
        UsingExplainActivity screen = start(UsingExplainActivity.class);
        XTabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.vp_view);
        assertEquals("答疑", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView qa = pager.findViewById(R.id.recycle_view);
        // The list loads asynchronously, so the test polls until the five server entries are laid
        // out.
        waitUntil(() -> qa.getChildCount() == 5);
        View row = qa.getChildAt(1);
        assertEquals("怎样还伞？", ((TextView) row.findViewById(R.id.answer_question_title)).getText().toString());
        TextView answer = row.findViewById(R.id.answer_question_content);
        assertEquals("把雨伞插回任意一个伞柜的空伞位，听到提示音即归还成功。", answer.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        RecyclerView.Adapter adapter = qa.getAdapter();
        // The same holder is rebound to position 2 and then back to 1. The answer hides and then
        // shows again, which proves the expanded state is kept per position.
        adapter.bindViewHolder(qa.getChildViewHolder(row), 2); // the row's view scrolled to another question
        assertEquals(View.GONE, answer.getVisibility());
        adapter.bindViewHolder(qa.getChildViewHolder(row), 1);
        assertEquals(View.VISIBLE, answer.getVisibility());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
