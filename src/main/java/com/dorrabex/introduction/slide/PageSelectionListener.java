package com.dorrabex.introduction.slide;

/**
 * Implemented by both the indicator and the navigation controller, so one page change can update
 * both.
 */
public interface PageSelectionListener {

    /**
     * Callback if the current page was changed.
     *
     * @param position position of the new page.
     */
    public void onPageSelected(int position);
}
