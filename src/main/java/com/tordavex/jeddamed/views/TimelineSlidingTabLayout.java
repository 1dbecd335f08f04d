/*
 * Lays out one equal-width text tab per adapter page in a horizontal strip. Tapping a tab moves
 * the pager to that page, and any page change recolours the tabs. setViewPager needs the pager to
 * already have its adapter; it rebuilds the strip from the adapter's count and titles and marks
 * the current page at once.
 */
package com.tordavex.jeddamed.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavex.jeddamed.R;

/**
 * Tab strip over a ViewPager: one tab per page title, a tap shows that page, and the tab of the
 * page on screen is marked as selected.
 */
public class TimelineSlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;

    public TimelineSlidingTabLayout(Context context) {
        this(context, null);
    }

    public TimelineSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretching the strip to the scroll view's width lets the weighted tabs share the full
        // width, not just their text width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        // Removes tabs from an earlier call so the strip's children line up with the current
        // adapter's positions.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 24, 16, 24);
            tab.setTextColor(Color.WHITE);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share. With three pages, each tab
            // takes a third of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // The page listener fires only on later changes, so the page showing now is marked here.
        markSelected(viewPager.getCurrentItem());
    }

    /**
     * Matches tabs to pages by child index, so tab i must stand for page i. The selected tab gets
     * the blue_500 background and every other tab is cleared to transparent.
     */
    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? getResources().getColor(R.color.blue_500) : Color.TRANSPARENT);
        }
    }
}
