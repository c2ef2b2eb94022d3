/*
 * Empty abstract base type with no members of its own.
 */
package com.dorrabex.introduction.slide;

public abstract class BaseSlide {
}
