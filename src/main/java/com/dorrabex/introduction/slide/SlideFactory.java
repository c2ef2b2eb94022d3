package com.dorrabex.introduction.slide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Serializable, so every field an implementation holds must also be serializable or serializing
 * the factory fails.
 */
public interface SlideFactory extends Serializable {

    /**
     * Creates a view to add to the slides pager.
     *
     * @param layoutInflater the inflater to inflate the views with.
     * @param parent         the parent ViewGroup to add the slide to.
     * @return resolved view.
     */
    View createView(LayoutInflater layoutInflater, ViewGroup parent);
}
