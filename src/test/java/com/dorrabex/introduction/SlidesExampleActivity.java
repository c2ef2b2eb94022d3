/*
 * Builds a slide screen entirely in code: three text slides in a ViewPager, with a dot indicator
 * and a row of back, done and next buttons below. Dots and arrow buttons only move the pager. The
 * pager's page-change listener then passes each selected position to both the indicator and the
 * NavigationController, which keeps the dots and buttons in step. The view fields are
 * package-visible so tests can reach them.
 */
package com.dorrabex.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import com.dorrabex.introduction.hooks.TranslucentBars;
import com.dorrabex.introduction.indicator.SlideIndicatorView;
import com.dorrabex.introduction.navigation.DisplayUtils;
import com.dorrabex.introduction.navigation.NavigationController;
import com.dorrabex.introduction.pager.SlidePagerAdapter;
import com.dorrabex.introduction.slide.SlideFactory;

import java.util.Arrays;
import java.util.List;

/**
 * The slides library's example (README: "Slides library"): three slides in a ViewPager, dots that
 * move the pager, and back, next and done buttons.
 */
public class SlidesExampleActivity extends AppCompatActivity {
    ViewPager pager;
    AppCompatImageButton back;
    AppCompatImageButton next;
    Button done;
    ViewGroup dots;

    /** Makes a slide's view: here, a text. */
    static class TextSlide implements SlideFactory {
        private final String text;

        TextSlide(String text) {
            this.text = text;
        }

        @Override
        public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
            // The inflater is ignored and the view is made from the parent's context, so no layout
            // resource is needed.
            TextView view = new TextView(parent.getContext());
            view.setText(text);
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TranslucentBars().applyToActivity(this);
        DisplayUtils.setPortrait(this);
        List<Slide> slides = Arrays.asList(new Slide(new TextSlide("Welcome")),
                new Slide(new TextSlide("Paste a link")), new Slide(new TextSlide("All set")));

        pager = new ViewPager(this);
        // A generated id is set because a pager whose pages are fragments placed by a
        // FragmentManager needs a view id to host them.
        pager.setId(View.generateViewId());
        pager.setAdapter(new SlidePagerAdapter(getSupportFragmentManager(), slides));

        SlideIndicatorView indicator = new SlideIndicatorView();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the pager all the vertical space left over by the dots and
        // the button row.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The indicator view is built with root as its parent but added only on the next lines, so
        // it sits below the pager.
        dots = (ViewGroup) indicator.createIndicators(getLayoutInflater(), root, slides.size());
        // A clicked dot only moves the pager; the page change that follows updates the dots
        // through the listener set below.
        indicator.setListener(pager::setCurrentItem);
        root.addView(dots);

        back = new AppCompatImageButton(this);
        next = new AppCompatImageButton(this);
        done = new Button(this);
        done.setText("Skip");
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(back);
        buttons.addView(done);
        buttons.addView(next);
        root.addView(buttons);
        NavigationController navigation = new NavigationController(back, next, done, true, true, slides.size());
        // ViewPager clamps the index to the adapter's range, so back on the first page, or next on
        // the last, leaves the page unchanged.
        back.setOnClickListener(view -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        next.setOnClickListener(view -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        // Done and Skip are the same button, so either label closes the screen.
        done.setOnClickListener(view -> finish());

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                navigation.onPageSelected(position);
            }
        });
        // The listener fires only on a change of page, so page 0 is applied by hand to set the
        // first dot and the first button state.
        indicator.onPageSelected(0);
        navigation.onPageSelected(0);
        setContentView(root);
    }
}
