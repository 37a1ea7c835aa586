/*
 * Unchecked exception the processors throw for validation and generation failures, optionally
 * carrying a cause.
 */
package com.pelvevia.imagetools;

public class ImageProcessorException extends RuntimeException {

    public ImageProcessorException() {
    }

    public ImageProcessorException(String message) {
        super(message);
    }

    public ImageProcessorException(String message, Throwable t) {
        super(message, t);
    }

}
