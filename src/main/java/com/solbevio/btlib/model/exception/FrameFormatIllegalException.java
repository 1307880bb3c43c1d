package com.solbevio.btlib.model.exception;

/**
 * Thrown for bytes that are not a frame of the expected kind.
 */
public class FrameFormatIllegalException extends Exception {

    public FrameFormatIllegalException(String message) {
        super(message);
    }
}
