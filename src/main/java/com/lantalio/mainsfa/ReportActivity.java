/*
 * Activity with a ViewPager of two pages titled Ledger and Order Summary, and a TabLayout tied to
 * it; the Up button finishes with the same animations as the other screens.
 */
package com.lantalio.mainsfa;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lantalio.adapters.ReportViewPagerAdapter;

/**
 * Reports screen: two tabs, the retailer ledger and the order summary, in a ViewPager.
 */
public class ReportActivity extends SActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        init("Reports", true);

        ViewPager viewPager = findViewById(R.id.report_viewpager);
        TabLayout tabLayout = findViewById(R.id.report_tabs);
        // Tab labels come from this array in order, and its length is the page count given to the
        // adapter, so both change together.
        CharSequence[] titles = {"Ledger", "Order Summary"};
        viewPager.setAdapter(new ReportViewPagerAdapter(getSupportFragmentManager(), titles, titles.length));
        // Creates one tab per page and keeps the selected tab and page in step both ways.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }
}
