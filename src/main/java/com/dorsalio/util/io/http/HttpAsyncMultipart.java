package com.dorsalio.util.io.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * An asynchronous multipart/form-data POST of one file plus form fields.
 */
public class HttpAsyncMultipart implements HttpAsync {

    public static class Uploadable {

        private final String fileName;
        private final String mimeType;
        private final byte[] data;

        public Uploadable(String fileName, String mimeType, byte[] data) {
            this.fileName = fileName;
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

    private final MultipartDelegate delegate;
    private final AsyncHttpTask task;

    /**
     * The file goes in the form field fileField.
     */
    public HttpAsyncMultipart(String url, ImmutableParams params, String fileField, Uploadable file, HttpHook hook,
                              HttpCallback callback) {
        delegate = new MultipartDelegate(url, params, fileField, file, hook);
        task = new AsyncHttpTask(delegate, callback);
    }

    @Override
    public HttpAsyncMultipart execute() {
        delegate.getHook().run(task);
        return this;
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    private static final class MultipartDelegate extends HttpDelegate {

        private static final long serialVersionUID = 1L;
        private static final String BOUNDARY = "----DorsalioMultipartBoundary";

        private final Params params;
        private final String fileField;
        private final Uploadable file;

        MultipartDelegate(String url, ImmutableParams params, String fileField, Uploadable file, HttpHook hook) {
            super(url, hook);
            this.params = Params.fromNullable(params);
            this.fileField = fileField;
            this.file = file;
        }

        @Override
        protected String getMethod() {
            return "POST";
        }

        @Override
        protected String getFullUrl() {
            return getUrl();
        }

        @Override
        protected HttpURLConnection makeConnection() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(getFullUrl()).openConnection();
            ConnectionPreparator.configureCharsetAndTimeouts(connection);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            for (Map.Entry<String, Object> param : params.asMap().entrySet()) {
                if (param.getValue() instanceof String[]) {
                    for (String value : (String[]) param.getValue()) {
                        writePart(out, param.getKey(), value);
                    }
                } else if (param.getValue() != null) {
                    writePart(out, param.getKey(), param.getValue().toString());
                }
            }
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + file.fileName + "\"\r\nContent-Type: " + file.mimeType + "\r\n\r\n");
            out.write(file.data);
            write(out, "\r\n--" + BOUNDARY + "--\r\n");
            return connection;
        }

        private static void writePart(OutputStream out, String name, String value) throws IOException {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
        }

        private static void write(OutputStream out, String s) throws IOException {
            out.write(s.getBytes("UTF-8"));
        }
    }
}
