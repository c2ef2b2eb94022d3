package com.dorrabex.introduction.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorrabex.introduction.Slide;
import com.dorrabex.introduction.SlideFragmentFactory;

import java.util.List;

/**
 * Adapter that creates a fragment for each slide.
 */
public class SlidePagerAdapter extends FragmentPagerAdapter {

    private final List<Slide> slides;

    /**
     * Creates a adapter for slides.
     *
     * @param slides           the slides that will be displayed.
     * @param fragmentManager  the fragment manager to create fragments with.
     */
    public SlidePagerAdapter(FragmentManager fragmentManager, List<Slide> slides) {
        super(fragmentManager);
        // The list is held as passed; changing it without notifying the adapter leaves getCount
        // stale.
        this.slides = slides;
    }

    // Number of pages.
    @Override
    public int getCount() {
        return slides.size();
    }

    // Fragment for the page at the given position.
    @Override
    public Fragment getItem(int position) {
        // Position ranges over 0..getCount()-1; FragmentPagerAdapter calls this only when it holds
        // no fragment for that position yet.
        Slide slide = slides.get(position);

        return SlideFragmentFactory.newInstance(slide);
    }
}
