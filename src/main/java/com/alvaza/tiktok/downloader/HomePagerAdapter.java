package com.alvaza.tiktok.downloader;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class HomePagerAdapter extends com.gustavofao.materialtabs.c_2 {
    private Context context;
    private String[] tabTitles;

    @Override
    public CharSequence e(int position) {
        return this.tabTitles[position];
    }

    @Override
    public int c() {
        return this.tabTitles.length;
    }

    public HomePagerAdapter(androidx.fragment.app.h_2 fm, Context context) {
        super(fm);
        this.context = context;
        this.tabTitles = new String[]{context.getString(R.string.strHome), context.getString(R.string.strHistory)};
    }

    @Override
    public Fragment n(int position) {
        if (position == 0) {
            return new HomeFragment();
        }
        if (position != 1) {
            return new HistoryFragment();
        }
        return new HistoryFragment();
    }
}
