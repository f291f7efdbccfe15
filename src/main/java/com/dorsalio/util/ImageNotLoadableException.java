package com.dorsalio.util;

/**
 * Catchall exception for errors in loading an image
 */
public class ImageNotLoadableException extends Exception {

    /**
     * A fixed serial version keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public ImageNotLoadableException(String message) {
        super(message);
    }

    public ImageNotLoadableException(Exception e) {
        super(e);
    }

}
