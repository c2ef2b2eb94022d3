package com.dorrabex.introduction.navigation;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dorrabex.introduction.SlideDrawables;
import com.dorrabex.introduction.slide.PageSelectionListener;

/**
 * Controller which manages the visible navigation elements.
 */
public class NavigationController implements PageSelectionListener {

    private final AppCompatImageButton prevButton;
    private final AppCompatImageButton nextButton;
    private final Button doneButton;

    private final boolean showBackButton;
    private final boolean showDoneButton;
    private final int pageCount;

    /**
     * Creates the NavigationController.
     *
     * @param prevButton     the previous navigation button.
     * @param nextButton     the next navigation button.
     * @param doneButton     the done button, which is hidden on the last page of the introduction.
     * @param showBackButton true, if the previous button should be displayed.
     * @param showDoneButton true, if the done button should be displayed.
     * @param pageCount      the number of pages.
     */
    public NavigationController(AppCompatImageButton prevButton,
                                AppCompatImageButton nextButton,
                                Button doneButton,
                                boolean showBackButton,
                                boolean showDoneButton,
                                int pageCount) {

        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.doneButton = doneButton;
        this.showBackButton = showBackButton;
        this.showDoneButton = showDoneButton;
        this.pageCount = pageCount;

        // Sets the starting visibility only; the next button's icon is set on the first
        // onPageSelected call.
        updateButtons();
    }

    private void updateButtons() {
        if (showBackButton) {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setImageResource(prevArrowRes());
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the other controls do not
            // shift.
            prevButton.setVisibility(View.INVISIBLE);
        }
        if (showDoneButton) {
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
        }

        nextButton.setVisibility(View.VISIBLE);
    }

    private int nextArrowRes() {
        // In RTL the arrows swap, so "next" still points in reading direction.
        if (DisplayUtils.isRtl(nextButton.getContext())) {
            return SlideDrawables.arrowBack;
        } else {
            return SlideDrawables.arrowForward;
        }
    }

    private int prevArrowRes() {
        if (DisplayUtils.isRtl(nextButton.getContext())) {
            return SlideDrawables.arrowForward;
        } else {
            return SlideDrawables.arrowBack;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With the back button disabled it keeps the INVISIBLE state set in updateButtons and is
        // not touched here.
        if (showBackButton) {
            if (position > 0) {
                prevButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.INVISIBLE);
            }
        }
        // With pageCount 3, positions 0 and 1 show the arrow and position 2 shows the done icon.
        if (position < pageCount - 1) {
            // not last page
            nextButton.setImageResource(nextArrowRes());
            if (showDoneButton) {
                doneButton.setVisibility(View.VISIBLE);
            }

        } else {
            // last page
            nextButton.setImageResource(SlideDrawables.done);
            // On the last page the next button already shows the done icon, so the separate done
            // button is hidden.
            if (showDoneButton) {
                doneButton.setVisibility(View.GONE);
            }
        }
    }
}
