package com.dorrabex.introduction;

/**
 * The drawables of the navigation buttons and the page indicator.
 */
public final class SlideDrawables {
    /**
     * These hold resource ids, not drawables; load them through a Context.
     */
    public static final int arrowBack = R.drawable.slide_arrow_back;
    public static final int arrowForward = R.drawable.slide_arrow_forward;
    public static final int done = R.drawable.slide_done;
    public static final int indicatorSelected = R.drawable.slide_indicator_selected;
    public static final int indicatorUnselected = R.drawable.slide_indicator_unselected;
}
