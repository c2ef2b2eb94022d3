package com.dorrabex.introduction;

import com.dorrabex.introduction.slide.BaseSlide;
import com.dorrabex.introduction.slide.SlideFactory;

import java.io.Serializable;

/**
 * One page of the introduction; its view is made by the slide's factory.
 */
public class Slide extends BaseSlide implements Serializable {

    /**
     * Serializing the slide serializes the factory too, so a factory that is not serializable
     * fails when the arguments are written out.
     */
    final SlideFactory factory;

    public Slide(SlideFactory factory) {
        this.factory = factory;
    }
}
