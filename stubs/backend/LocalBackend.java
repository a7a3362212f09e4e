// Local replacement for the app's backend (a server this machine lacks): serves the remote config
// made for the run at /config and stores what the app posts: push (un)registrations at /push
// (answered {"responseCode":204} as the real push backend does), BigQuery event batches at
// /events and crash reports at /crash. The app's settings point at it (felis_remote_config_url,
// prefs "remoteConfigUrl"; the config's "pnp" names /push). User support: a message posted to
// /support/message?uid=U waits for user U until U opens the support page /support?uid=U;
// /support/status?uid=U answers {"pending":true|false} (the config's "uSD" names both). The ads
// mediation's config fetch (GET /rest/nC/v1) gets the ad config made for the run.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalBackend {
    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " " + body;
        }
    }

    public final List<Request> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    /** The config served at /config; "{base}" stands for this server's address. */
    public volatile String config = "{\"pnp\":\"{base}/push\",\"bqU\":[\"{base}/events\"],\"dI\":{\"oM\":\"NONE\",\"sBEs\":false},"
            + "\"uSD\":{\"url\":\"{base}/support\",\"statusUrl\":\"{base}/support/status\"}}";
    /** The ad config served at /rest/nC/v1: Meta Audience Network's interstitial, rewarded video and banner. */
    public volatile String adConfig = "{\"nAC\":{\"aUs\":["
            + adUnit("default_interstitial", "interstitial", "1234_interstitial") + ","
            + adUnit("default_video", "video", "1234_rewarded") + ","
            + adUnit("default_banner", "banner", "1234_banner") + "]}}";

    private static String adUnit(String id, String type, String placement) {
        return "{\"i\":\"" + id + "\",\"t\":\"" + type + "\",\"aSCs\":[{\"i\":\"waterfall\",\"sTS\":60,\"aLTS\":10,"
                + "\"bRIS\":15,\"bRFIS\":30,\"mI\":1,\"mSS\":1,\"sCs\":[\"storage_full\",\"finite_iteration\"],\"aACs\":[{\"aPI\":\"facebook\","
                + "\"sI\":\"Facebook\",\"fI\":\"DEFAULT\",\"p\":{\"placement\":\"" + placement + "\"}}]}]}";
    }
    /** The users for whom a support message waits. */
    private final Set<String> pendingSupport = ConcurrentHashMap.newKeySet();

    /** Listens on the loopback address at [port] (0: any free one). */
    public LocalBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
        received.add(request);
        System.out.println("backend <- " + request);
        String uid = param(request.query, "uid");
        if (path.equals("/support/message") && uid != null) pendingSupport.add(uid);
        if (path.equals("/support") && uid != null) pendingSupport.remove(uid);
        String answer = path.equals("/config") ? config.replace("{base}", baseUrl())
                : path.equals("/rest/nC/v1") ? adConfig
                : path.startsWith("/push") ? "{\"responseCode\":204}"
                : path.equals("/support/status") ? "{\"pending\":" + pendingSupport.contains(uid) + "}" : "{}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
