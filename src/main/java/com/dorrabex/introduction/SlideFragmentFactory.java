/*
 * Packs a Slide into a fragment's arguments as a Serializable. When the fragment builds its view,
 * it unpacks the slide and hands view creation to the slide's factory.
 */
package com.dorrabex.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Creates the fragment that shows a slide.
 */
public final class SlideFragmentFactory {

    private static final String ARG_SLIDE = "slide";

    public static Fragment newInstance(Slide slide) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SLIDE, slide);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the view that the slide's factory creates.
     */
    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The slide is read from the arguments, which the FragmentManager restores, so a
            // recreated fragment still finds it; requireArguments throws if newInstance did not
            // set them.
            Slide slide = (Slide) requireArguments().getSerializable(ARG_SLIDE);
            return slide.factory.createView(inflater, container);
        }
    }
}
