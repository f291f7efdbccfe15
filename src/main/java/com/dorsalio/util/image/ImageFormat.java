/*
 * Maps the supported image MIME types, GIF, PNG and JPEG, to the encoder used to re-save a bitmap.
 * A static map built at class load gives the reverse lookup from MIME type to format. Each format
 * names an Outputer, and Outputer.fromMimeType chains the two, so any input type yields an encoder
 * that turns a Bitmap into bytes.
 */
package com.dorsalio.util.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstraction of common image formats that are supported
 */
public abstract class ImageFormat {

    /**
     * GIF input is re-encoded as PNG, since Bitmap.compress offers no GIF output.
     */
    public final static ImageFormat GIF = new ImageFormat("image/gif") {
        @Override
        public Outputer getOutputType() {
            return Outputer.PNG;
        }
    };

    public final static ImageFormat PNG = new ImageFormat("image/png") {
        @Override
        public Outputer getOutputType() {
            return Outputer.PNG;
        }
    };

    public final static ImageFormat JPEG = new ImageFormat("image/jpeg") {
        @Override
        public Outputer getOutputType() {
            return Outputer.JPEG;
        }
    };

    private static Map<String, ImageFormat> formatMap = new HashMap<String, ImageFormat>();

    private String mimeType;

    static {
        // This block runs after the three constants above are assigned, because static
        // initialisers execute in textual order; placed earlier, getMimeType would be called on
        // null.
        formatMap.put(GIF.getMimeType(), GIF);
        formatMap.put(PNG.getMimeType(), PNG);
        formatMap.put(JPEG.getMimeType(), JPEG);
    }

    private ImageFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @return The MIME type for this format
     */
    String getMimeType() {
        return mimeType;
    }

    /**
     * Reverse lookup for a format from a MIME type designator
     *
     * @param mimeType MIME type
     * @return format, or null if no supported format matches the MIME type
     */
    static ImageFormat fromMimeType(String mimeType) {
        return formatMap.get(mimeType);
    }

    /**
     * @return the output type suggested for this input format
     */
    abstract Outputer getOutputType();

    abstract static public class Outputer {
        private static final int PNG_QUALITY = 100;
        /**
         * JPEG output uses quality 60 of 100. PNG is lossless, so Bitmap.compress ignores its
         * quality of 100.
         */
        private static final int JPEG_QUALITY = 60;
        private static final Outputer PNG = new ImageFormat.Outputer(ImageFormat.PNG) {
            @Override
            protected boolean compress(Bitmap bitmap, ByteArrayOutputStream outputStream) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, outputStream);
            }
        };

        private static final Outputer JPEG = new ImageFormat.Outputer(ImageFormat.JPEG) {
            @Override
            protected boolean compress(Bitmap bitmap, ByteArrayOutputStream outputStream) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            }
        };

        private String mimeType;

        Outputer(ImageFormat format) {
            mimeType = format.getMimeType();
        }

        public String getMimeType() {
            return mimeType;
        }

        protected abstract boolean compress(Bitmap bitmap, ByteArrayOutputStream outputStream);

        public byte[] convertToByteArray(Bitmap bitmap) {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            // A failed compress yields null rather than a partial byte array.
            if (!compress(bitmap, byteArray)) {
                return null;
            } else {
                return byteArray.toByteArray();
            }
        }

        public static Outputer fromMimeType(String mimeType) {
            ImageFormat format = ImageFormat.fromMimeType(mimeType);
            // An unknown or null MIME type falls back to JPEG. For example, "image/webp" gets the
            // JPEG encoder at quality 60, while "image/gif" resolves to the PNG encoder.
            if (format == null) {
                return Outputer.JPEG;
            } else {
                return format.getOutputType();
            }
        }
    }
}
