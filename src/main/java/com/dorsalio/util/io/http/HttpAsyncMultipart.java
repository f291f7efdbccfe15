package com.dorsalio.util.io.http;

/**
 * A multipart upload of one file. Images now go to S3 (ImageUploader), so only the file type that
 * ImageUploader keeps is left.
 */
public abstract class HttpAsyncMultipart implements HttpAsync {

    public static class Uploadable {

        private final String mimeType;
        private final byte[] data;

        public Uploadable(String fileName, String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}
