package com.dorrabex.introduction.hooks;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Describes an object for intercepting the lifecycle on a Activity.
 */
public abstract class SlideLifecycle implements Serializable {

    /**
     * Subclasses must implement this hook; the two decorate hooks below default to doing nothing,
     * so overriding them is optional.
     */
    public abstract void applyToActivity(Activity activity);

    public void decorateFragmentView(Fragment fragment, View fragmentView) {
    }

    public void decorateActivityView(Activity activity, View contentView) {
    }
}
