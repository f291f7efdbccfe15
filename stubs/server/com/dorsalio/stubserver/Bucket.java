// Stand-in for the image bucket (S3) and the identity service (Cognito) the app's AWS clients reach, served with TLS.
package com.dorsalio.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The bucket host of build.properties (s3.bucket), on its own TLS port:
 * - PUT /<bucket>/<key> (S3 path-style; a streaming-signed body is decoded) stores an upload, answered
 *   with the ETag of its bytes, which the SDK checks;
 * - GET /uploads/<key> and /uploads/<key>-s<size> read it or a seeded image (a size variant is the
 *   same bytes), GET /assets/app/<name> a placeholder image;
 * - POST / with X-Amz-Target AWSCognitoIdentityService.GetCredentialsForIdentity answers made-up
 *   credentials for the identity, checking nothing (a sign-in service is not rebuilt here).
 * Plain HTTP/1.1, one request a connection: the JDK's HttpServer writes "ETag" as "Etag", which the
 * SDK's case-sensitive lookup misses. The key and its certificate for 127.0.0.1 are in
 * stubs/server/stub-tls.p12 (password PASSWORD), which the tests and the start command trust (pom.xml).
 */
final class Bucket {

    static final String PASSWORD = "stubserver";
    private static final Pattern SIZED = Pattern.compile("(.+)-s\\d+");
    private static final String PLACEHOLDER = "seed/placeholder.png";

    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final ServerSocket socket;

    Bucket(int port) throws IOException {
        socket = sslContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    new Thread(() -> serve(connection)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stub-bucket");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The REST side: GET /cognito/identity.json gives the signed-in member's identity and a token for
     * it (DeveloperAuthenticationProvider); POST /images takes an upload's key once it is in the
     * bucket and answers it as "urk" (ImageUploader), to be sent with the post, profile or guild.
     */
    static void register(final StubServer server) {
        server.route("GET", "/cognito/identity\\.json", call -> {
            Store.Member m = call.requireMember();
            JsonObject reply = StubServer.ok();
            reply.addProperty("idi", String.format("ap-northeast-1:00000000-0000-0000-0000-%012d", m.id));
            reply.addProperty("tkn", Store.newToken());
            return reply;
        });

        server.route("POST", "/images\\.json", call -> {
            call.requireMember();
            String key = call.param("filepath");
            if (key == null || !server.bucket.holds(key))
                throw new StubServer.Fail(StubServer.ERROR_WITH_MESSAGE, "The image did not reach the bucket.");
            JsonObject image = new JsonObject();
            image.addProperty("urk", key);
            return StubServer.ok("obj", image);
        });
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean holds(String key) {
        synchronized (uploads) {
            return uploads.containsKey(key);
        }
    }

    /** The default provider's TLS (under Robolectric, Conscrypt's, which its clients shake hands with). */
    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Bucket.class.getResourceAsStream("/stub-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void serve(Socket connection) {
        try (Socket open = connection; InputStream in = connection.getInputStream(); OutputStream out = connection.getOutputStream()) {
            connection.setSoTimeout(10000);
            String[] requestLine = line(in).split(" ");
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (String header; !(header = line(in)).isEmpty(); )
                headers.put(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1).trim());
            if ("100-continue".equalsIgnoreCase(headers.get("Expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] body = new byte[headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0];
            for (int at = 0, n; at < body.length && (n = in.read(body, at, body.length - at)) > 0; )
                at += n;
            respond(requestLine[0], requestLine[1], headers, body, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void respond(String method, String path, Map<String, String> headers, byte[] body, OutputStream out) throws IOException {
        if ("POST".equals(method) && "AWSCognitoIdentityService.GetCredentialsForIdentity".equals(headers.get("X-Amz-Target"))) {
            String identity = StubServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).get("IdentityId").getAsString();
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "STUB" + Store.newToken().substring(0, 16).toUpperCase());
            credentials.addProperty("SecretKey", Store.newToken());
            credentials.addProperty("SessionToken", Store.newToken());
            credentials.addProperty("Expiration", Store.now() + 3600);
            JsonObject reply = new JsonObject();
            reply.addProperty("IdentityId", identity);
            reply.add("Credentials", credentials);
            send(out, 200, "Content-Type: application/x-amz-json-1.1", StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if ("PUT".equals(method) && path.indexOf('/', 1) > 0) {
            // Path-style: the bucket, then the key.
            String key = URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), "UTF-8");
            boolean chunked = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(headers.get("x-amz-content-sha256"));
            byte[] data = chunked ? dechunk(body) : body;
            synchronized (uploads) {
                uploads.put(key, data);
            }
            send(out, 200, "ETag: \"" + md5(data) + "\"", new byte[0]);
        } else if ("GET".equals(method) && path.startsWith("/uploads/")) {
            byte[] data = image(URLDecoder.decode(path.substring("/uploads/".length()), "UTF-8"));
            send(out, data == null ? 404 : 200, "Content-Type: image/png", data == null ? new byte[0] : data);
        } else if ("GET".equals(method) && path.startsWith("/assets/app/")) {
            send(out, 200, "Content-Type: image/png", image(PLACEHOLDER));
        } else {
            send(out, 404, null, new byte[0]);
        }
    }

    /** An upload, or a seeded image; a size variant ("-s96") is the same bytes. */
    private byte[] image(String key) throws IOException {
        synchronized (uploads) {
            if (uploads.containsKey(key))
                return uploads.get(key);
        }
        try (InputStream in = Bucket.class.getResourceAsStream("uploads/" + key)) {
            if (in != null)
                return StubServer.readAll(in);
        }
        Matcher sized = SIZED.matcher(key);
        return sized.matches() ? image(sized.group(1)) : null;
    }

    /** The data of a streaming-signed (aws-chunked) body: chunks of "<hex size>;chunk-signature=...\r\n<data>\r\n", the last one empty. */
    private static byte[] dechunk(byte[] body) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r')
                lineEnd++;
            int size = Integer.parseInt(new String(body, at, lineEnd - at, StandardCharsets.US_ASCII).split(";")[0], 16);
            if (size == 0)
                break;
            data.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return data.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(OutputStream out, int status, String header, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n" + (header == null ? "" : header + "\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** A request or header line, without its CRLF. */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1)
                throw new IOException("Connection closed mid-line");
            if (c != '\r')
                line.append((char) c);
        }
        return line.toString();
    }
}
