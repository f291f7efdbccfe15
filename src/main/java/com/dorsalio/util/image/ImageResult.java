package com.dorsalio.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorsalio.util.system.CvLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Model for an image resource => parses the image in a variety of formats
 */
public class ImageResult {
    /**
     * Both fields are null only after recycleForPreHoneyComb. The getters then throw.
     */
    private Bitmap bitmap;
    private byte[] data;

    /**
     * Load a bitmap from a raw data array
     *
     * @throws InvalidImageException if an invalid image is given
     */
    public ImageResult(byte[] data) throws InvalidImageException {
        // decodeByteArray returns null on undecodable data. A null array throws
        // NullPointerException before that.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new InvalidImageException("Invalid image data");
        }
        // The array is kept as given, not copied, so callers should not change it afterwards.
        this.data = data;
    }

    /**
     * Load an image from a bitmap structure
     *
     * @throws InvalidImageException if the bitmap cannot be converted
     */
    public ImageResult(Bitmap bitmap, ImageFormat.Outputer outputer) throws InvalidImageException {
        // The stored bytes are the bitmap re-encoded by the outputer, e.g. JPEG at quality 60.
        data = outputer.convertToByteArray(bitmap);
        if (data == null) {
            throw new InvalidImageException("Invalid bitmap");
        }
        this.bitmap = bitmap;
    }

    /**
     * @return raw image data
     */
    public byte[] getData() {
        if (data == null) {
            throw new IllegalStateException(getClass().getName() + " should not be used after recycling");
        }
        return data;
    }

    /**
     * @return bitmap data
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            throw new IllegalStateException(getClass().getName() + " should not be used after recycling");
        }
        return bitmap;
    }

    /**
     * Recycles the bitmap and releases the image data
     */
    public void recycleForPreHoneyComb() {
        CvLog.d(getClass(), "Recycling image ...");
        // After this both getters throw IllegalStateException, and a second call throws
        // NullPointerException.
        bitmap.recycle();
        bitmap = null;
        data = null;
    }

    public void writeToFile(File targetFile) throws IOException {
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            // Always written as PNG whatever the source format. The quality 85 has no effect for PNG.
            getBitmap().compress(Bitmap.CompressFormat.PNG, 85, outputStream);
        }
    }

    public static class InvalidImageException extends Exception {
        private static final long serialVersionUID = 1L;

        InvalidImageException(String msg) {
            super(msg);
        }
    }
}
