/*
 * Supplies the report pager's pages: position 0 builds a new RetailerLedger fragment and every
 * other position builds a new OrderSummary. Titles are read from the given array by index, and the
 * page count is passed in separately, so the array needs at least pageCount entries.
 */
package com.lantalio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lantalio.mainsfa.OrderSummary;
import com.lantalio.mainsfa.RetailerLedger;

public class ReportViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] titles;
    int pageCount;

    public ReportViewPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, int pageCount) {
        super(fragmentManager);
        this.titles = titles;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new RetailerLedger();
        } else {
            return new OrderSummary();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
