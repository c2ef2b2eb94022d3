/*
 * Builds a row of dot images, one per page, inside an inflated container and reports dot taps to
 * the listener inherited from PageIndicator. createIndicators must run before onPageSelected,
 * because onPageSelected reads the container that createIndicators stores. onPageSelected gives
 * the dot at the selected position the selected drawable and every other dot the unselected one.
 */
package com.dorrabex.introduction.indicator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrabex.introduction.SlideDrawables;
import com.dorrabex.introduction.SlideLayouts;
import com.dorrabex.introduction.slide.PageIndicator;

/**
 * Slide indicator, which creates small dots at the bottom of the screen.
 */
public class SlideIndicatorView extends PageIndicator {

    private ViewGroup container;

    @Override
    public View createIndicators(LayoutInflater layoutInflater, ViewGroup parent, int pageCount) {
        container = (ViewGroup) layoutInflater.inflate(SlideLayouts.indicatorContainer, parent, false);

        for (int i = 0; i < pageCount; i++) {
            ImageView img = (ImageView) layoutInflater.inflate(
                    SlideLayouts.indicatorDot, container, false);
            // The tag holds the page index so the shared click handler can report which dot was
            // tapped; the third dot, for example, carries 2.
            img.setTag(i);
            img.setOnClickListener(view -> onIndicatorClicked(view));
            container.addView(img);
        }

        return container;
    }

    private void onIndicatorClicked(View view) {
        if (listener != null) {
            listener.onPageClick((Integer) view.getTag());
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ImageView img = (ImageView) container.getChildAt(i);

            img.setImageResource(i == position ? SlideDrawables.indicatorSelected : SlideDrawables.indicatorUnselected);
        }
    }
}
