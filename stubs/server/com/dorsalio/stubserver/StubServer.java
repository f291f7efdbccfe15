// Stand-in for the app's REST server: an in-memory JSON server on the JDK's HttpServer, for tests and manual runs.
package com.dorsalio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request to a handler registered by an area class (Accounts, Posts, ...; each has a
 * static register(StubServer) called from the constructor), and wraps
 * what the handler returns in the shared envelope: {"cde":[code], "msg", "id", "obj", "lst", ...}.
 * Requests are served one at a time on the HttpServer's single dispatcher thread, so handlers
 * touch the Store without locking.
 */
public final class StubServer {

    // Codes of app/constant/ResponseCodes
    static final int SUCCESS = 0;
    static final int ERROR_WITH_MESSAGE = 1;
    static final int SIGNIN_FAILURE = 100;
    static final int SIGNIN_REQUIRED = 101;
    static final int ERROR_INVALID_UNEXPECTED = 50;

    static final String SESSION_COOKIE = "_stub_session";
    /** Key of a web page's reply (see page): its HTML, sent as it is instead of the JSON envelope. */
    private static final String HTML = "text/html";

    interface Handler {
        JsonObject handle(Call call);
    }

    /** Thrown by a handler to answer with a non-zero code and its message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its params, its session and the groups its route's path pattern captured. */
    static final class Call {
        final Map<String, List<String>> params;
        final String sessionToken;
        final Store.Member member;
        final HttpExchange exchange;
        final Matcher path;

        Call(Map<String, List<String>> params, String sessionToken, Store.Member member, HttpExchange exchange, Matcher path) {
            this.params = params;
            this.sessionToken = sessionToken;
            this.member = member;
            this.exchange = exchange;
            this.path = path;
        }

        /** The path pattern's n-th group, e.g. the id of "/posts/(\\d+)\\.json". */
        String path(int group) {
            return path.group(group);
        }

        String param(String key) {
            List<String> values = params.get(key);
            return values == null ? null : values.get(0);
        }

        /** All values of an array param, e.g. params("expand[]"). */
        List<String> params(String key) {
            List<String> values = params.get(key);
            return values == null ? Collections.<String>emptyList() : values;
        }

        int page() {
            String page = param("page");
            return page == null ? 1 : Integer.parseInt(page);
        }

        Store.Member requireMember() {
            if (member == null)
                throw new Fail(SIGNIN_REQUIRED, "Please sign in first.");
            return member;
        }
    }

    private static final class Route {
        final String verb;
        final Pattern path;
        final Handler handler;

        Route(String verb, Pattern path, Handler handler) {
            this.verb = verb;
            this.path = path;
            this.handler = handler;
        }
    }

    /** Keeps null values: the app reads optional keys as JSON null. */
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The image bucket's host (s3.bucket), where the app reads images: "https://" + BUCKET_HOST + "/uploads/" + key. */
    static final String BUCKET_HOST = setting("s3.bucket");

    final Store store = Store.fromSeed();
    final Bucket bucket;
    private final List<Route> routes = new ArrayList<Route>();
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        Accounts.register(this);
        Posts.register(this);
        Guilds.register(this);
        Members.register(this);
        PostViews.register(this);
        Conversations.register(this);
        Highlights.register(this);
        Settings.register(this);
        Web.register(this);
        Bucket.register(this);
        bucket = new Bucket(port(BUCKET_HOST));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the given port, 0 picking a free one (see getPort), and the bucket on its port in build.properties. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Starts a server on the port of api.domain in build.properties. */
    public static StubServer start() throws IOException {
        return start(defaultPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        bucket.stop();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : defaultPort());
        System.out.println("Stub REST server listening on http://127.0.0.1:" + server.getPort()
                + ", image bucket on https://" + BUCKET_HOST);
    }

    private static int defaultPort() {
        return port(setting("api.domain"));
    }

    private static int port(String host) {
        return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
    }

    private static String setting(String key) {
        Properties properties = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/com/dorsalio/app/build/build.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read build.properties", e);
        }
        return properties.getProperty(key);
    }

    /** Adds a route; pathRegex must match the whole path, e.g. "/posts/(\\d+)\\.json". */
    void route(String verb, String pathRegex, Handler handler) {
        routes.add(new Route(verb, Pattern.compile(pathRegex), handler));
    }

    /**
     * Adds a web page at GET pathRegex (the app's web views load the web host's pages from here too);
     * page gives its HTML, or null when there is no such page.
     */
    void page(String pathRegex, Function<Call, String> page) {
        route("GET", pathRegex, call -> {
            String html = page.apply(call);
            if (html == null)
                return null;
            JsonObject reply = new JsonObject();
            reply.addProperty(HTML, html);
            return reply;
        });
    }

    /**
     * Signs the member in on a new session, ending the caller's, and sets its cookie, which replaces
     * the old one: a second Set-Cookie deleting it could be applied last (the JDK's HttpURLConnection
     * hands repeated headers over in reverse order).
     */
    void openSession(Call call, Store.Member member) {
        sessions.remove(call.sessionToken);
        String token = UUID.randomUUID().toString();
        sessions.put(token, member.id);
        call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    void closeSession(Call call) {
        if (call.sessionToken != null && sessions.remove(call.sessionToken) != null)
            call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(SUCCESS);
        reply.add("cde", codes);
        return reply;
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject reply = ok();
        reply.add(key, value);
        return reply;
    }

    private static JsonObject failure(int code, String msg) {
        JsonObject reply = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(code);
        reply.add("cde", codes);
        reply.addProperty("msg", msg);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            Map<String, List<String>> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod()))
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            // The app masks PATCH and DELETE as POST with _method; a real verb is taken as it is.
            String verb = params.containsKey("_method") ? params.get("_method").get(0).toUpperCase() : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String token = cookie(exchange, SESSION_COOKIE);
            Long memberId = token == null ? null : sessions.get(token);
            Store.Member member = memberId == null ? null : store.member(memberId);

            reply = null;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.verb.equals(verb) && matcher.matches()) {
                    reply = route.handler.handle(new Call(params, token, member, exchange, matcher));
                    break;
                }
            }
            if (reply == null) {
                status = 404;
                reply = failure(ERROR_INVALID_UNEXPECTED, "No route for " + verb + " " + path);
            }
        } catch (Fail fail) {
            reply = failure(fail.code, fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = failure(ERROR_INVALID_UNEXPECTED, e.toString());
        }
        boolean html = reply.has(HTML);
        byte[] body = (html ? reply.get(HTML).getAsString() : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html ? HTML : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The value of the request's cookie, the quotes of an RFC 2965 cookie left out; null without one. */
    static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null)
            for (String header : headers)
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(name))
                        return pair[1].replace("\"", "");
                }
        return null;
    }

    /** Decodes a query string or form body; a key repeated (as in key[]=a&key[]=b) keeps every value. */
    private static Map<String, List<String>> parseForm(String form) {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (form == null || form.isEmpty())
            return params;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = decode(kv[0]);
            if (!params.containsKey(key))
                params.put(key, new ArrayList<String>());
            params.get(key).add(kv.length > 1 ? decode(kv[1]) : "");
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
