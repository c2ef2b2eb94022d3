/*
 * Base for page indicators: subclasses build the indicator views and react to page changes, and
 * taps go to the listener set here, which may be null.
 */
package com.dorrabex.introduction.slide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PageIndicator implements PageSelectionListener {

    protected OnPageClickListener listener;

    public abstract View createIndicators(LayoutInflater layoutInflater, ViewGroup parent, int pageCount);

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public interface OnPageClickListener {
        void onPageClick(int pos);
    }
}
