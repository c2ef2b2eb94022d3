// Stand-in for com.gustavofao.materialtabs (not served by any registry here): the pager adapter
// behind its sliding tabs, a plain FragmentPagerAdapter.
package com.gustavofao.materialtabs;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class SlidingFragmentPagerAdapter extends FragmentPagerAdapter {
    public SlidingFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
