// Working replacement of the XTabLayout library used by this app: a row of TextView tabs, filled
// from a ViewPager's page titles and kept in step with it (a tab click turns the page, a page
// change selects the tab, which is shown bold and dark).
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private int mode = 1;
    private ViewPager pager;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public class Tab {
        final TextView view = new TextView(getContext());

        Tab() {
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tabs.indexOf(Tab.this));
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }
    }

    /** Mode 1 (fixed) shares the width equally; any other mode sizes tabs to their text. */
    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    private LayoutParams tabParams() {
        return mode == 1 ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        addView(tab.view, tabParams());
        select(pager == null ? 0 : pager.getCurrentItem());
    }

    /** Selects the tab at position (if any) and turns the attached pager to it. */
    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView v = tabs.get(i).view;
            v.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            v.setTextColor(i == position ? 0xFF333333 : 0xFF999999);
        }
        if (pager != null && position < tabs.size() && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        if (viewPager.getAdapter() != null) {
            setTabsFromPagerAdapter(viewPager.getAdapter());
        }
    }

    /** Replaces the tabs with one per page of the adapter, titled with its page titles. */
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        tabs.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
    }
}
