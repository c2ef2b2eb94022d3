/*
 * Drives SlidesExampleActivity under Robolectric and reads its views through its package fields.
 * Drawables are compared by the resource id the Robolectric shadow recorded. Page texts come from
 * the pager's current children, so they depend on which fragments the pager has created so far.
 */
package com.dorrabex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SlidesTest {
    private SlidesExampleActivity activity;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so the pager has already built its first pages
        // before each test.
        activity = Robolectric.buildActivity(SlidesExampleActivity.class).setup().get();
    }

    private static int imageRes(ImageView view) {
        // This works only for a drawable Robolectric made from a resource; that recorded id is
        // what gets compared with the SlideDrawables values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String pageTexts() {
        StringBuilder texts = new StringBuilder();
        // Children come in the pager's child order, which need not match page order once new pages
        // are added, hence the contains check later.
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            texts.append(((TextView) activity.pager.getChildAt(i)).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void eachSlideIsAFragmentShowingItsFactorysView() {
        assertEquals(3, activity.pager.getAdapter().getCount());
        // At first only pages 0 and 1 exist, because ViewPager keeps one neighbour on each side of
        // the current page by default.
        assertEquals("Welcome|Paste a link|", pageTexts());
        activity.pager.setCurrentItem(2);
        // Idling the main looper lets the queued fragment work that creates page 2 run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageTexts(), pageTexts().contains("All set|"));
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void indicatorHasADotAPageMarksTheSelectedOneAndReportsAClickedDot() {
        assertEquals(3, activity.dots.getChildCount());
        // Clicking the third dot goes through the indicator listener to setCurrentItem, and the
        // page change that follows marks that dot as selected.
        activity.dots.getChildAt(2).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            int expected = i == 2 ? SlideDrawables.indicatorSelected : SlideDrawables.indicatorUnselected;
            assertEquals(expected, imageRes((ImageView) activity.dots.getChildAt(i)));
        }
    }

    @Test
    public void navigationShowsBackAfterTheFirstPageAndDoneOnTheLast() {
        // On page 0 back is invisible rather than gone, so it still keeps its space in the row.
        assertEquals(View.INVISIBLE, activity.back.getVisibility());
        assertEquals(SlideDrawables.arrowForward, imageRes(activity.next));
        assertEquals(View.VISIBLE, activity.done.getVisibility());
        // Each click moves one page, so two clicks reach index 2, the last page, where next shows
        // the done drawable and Skip is gone.
        activity.next.performClick();
        assertEquals(View.VISIBLE, activity.back.getVisibility());
        assertEquals(SlideDrawables.arrowBack, imageRes(activity.back));
        activity.next.performClick();
        assertEquals(SlideDrawables.done, imageRes(activity.next));
        assertEquals(View.GONE, activity.done.getVisibility());
        // Going back to page 1 is expected to show the Skip button again.
        activity.back.performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.done.getVisibility());
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void rightToLeftSwapsTheArrows() {
        assertEquals(SlideDrawables.arrowBack, imageRes(activity.next));
        assertEquals(SlideDrawables.arrowForward, imageRes(activity.back));
    }

    @Test
    public void hooksMakeTheBarsTranslucentAndSetTheOrientation() {
        int flags = activity.getWindow().getAttributes().flags;
        int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // Masking with both flags checks that each one is set, whatever other window flags are
        // present.
        assertEquals(translucent, flags & translucent);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
