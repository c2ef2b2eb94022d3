/*
 * Supplies a two-tab pager. Titles come from string resources read once in the constructor, and
 * each page request builds a new fragment for its position.
 */
package com.alvaza.tiktok.downloader;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class HomePagerAdapter extends com.gustavofao.materialtabs.SlidingFragmentPagerAdapter {
    private Context context;
    private String[] tabTitles;

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabTitles[position];
    }

    @Override
    public int getCount() {
        return this.tabTitles.length;
    }

    public HomePagerAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.tabTitles = new String[]{context.getString(R.string.strHome), context.getString(R.string.strHistory)};
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the home tab; any other position, in practice 1 since the count is two,
        // gets the history fragment.
        if (position == 0) {
            return new HomeFragment();
        }
        return new HistoryFragment();
    }
}
