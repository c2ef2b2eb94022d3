package com.dorrabex.introduction.exception;

/**
 * Custom {@link RuntimeException} for the introduction library.
 */
public class IntroductionException extends RuntimeException {

    /**
     * Creates a new exception.
     *
     * @param message the message that will be displayed.
     */
    public IntroductionException(String message) {
        // Unchecked, so callers need not declare it; only the message is kept.
        super(message);
    }
}
