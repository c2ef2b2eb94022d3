package com.dorrabex.introduction;

/**
 * The layouts of the page indicator.
 */
public final class SlideLayouts {
    /**
     * These hold layout resource ids to inflate, not views.
     */
    public static final int indicatorContainer = R.layout.slide_indicator_container;
    public static final int indicatorDot = R.layout.slide_indicator_dot;
}
