// Local replacement for the app's backend (a server this machine lacks): serves the remote config
// made for the run at /config, verifies purchase receipts at /rest/receipts/v2/users against the
// purchases that a store has told it of (storePurchases: none unless a test's store adds them, so
// every receipt is invalid in a plain run), and stores what the app posts: push (un)registrations at /push
// (answered {"responseCode":204}, which the app's push registration takes as success), BigQuery
// event batches at /events, O7 analytics batches at /o7/events and crash reports at /crash. The app's settings point at it (felis_remote_config_url,
// prefs "remoteConfigUrl"; the config's "pnp" names /push). User support: a message posted to
// /support/message?uid=U waits for user U until U opens the support page /support?uid=U;
// /support/status?uid=U answers {"pending":true|false} (the config's "uSD" names both).
// When uidOverride is set, a config request of another user (/config?uid=U) is told to take it.
// News: the config's "pc" holds an auto ("nC"), a manual ("gC", with its news button) and an
// interstitial ("iC") news, one creative each, whose images /news/<name>.png are solid colours
// made here; their impression and click URLs (/news/...) are only recorded. The ads mediation's
// config fetch (GET /rest/nC/v1) gets the ad config made for the run, whose "navidad" allows the
// selection-started event to the realtime ad events, which the config's "connectivityTest" hosts
// take at /realtime. In-house ads: a creative made
// for the run (a VAST and its video) is served from [files]; their trackers are only recorded.
// Video gallery: JW's delivery API for a playlist made for the run (/v2/playlists/<id> with
// page_offset from 1 and page_limit, /v2/media/<media id>), its thumbnails /jw/thumbs/<media id>.png
// in solid colours, and the gallery's config /videogallery/config: a show case of the playlist's
// first video and a row of the playlist.
// Cross promotion: the config lists a hub entry ("hE") and holds the cross-promo ad server's model
// ("lT"), whose hub unit's creative is the hub config made for the run ([hubConfig]; null leaves
// the model out); the cross-promo RTB at /lanvitec/rtb bids the promotion made for the run
// ([promotion]: an AD whose MRAID creative is a solid page, its action opening the promoted app's
// store page) for the embedded-promotion unit, and makes no bid (204) for any other.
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
            + "\"uSD\":{\"url\":\"{base}/support\",\"statusUrl\":\"{base}/support/status\"},"
            + "\"connectivityTest\":{\"hosts\":[\"{base}/realtime\"]},"
            + "\"gts\":" + System.currentTimeMillis() + ",\"pc\":{\"nC\":" + news("auto", "") + ",\"gC\":"
            + news("manual", ",\"btnImgUrl\":\"{base}/news/button.png\",\"gBIU\":\"{base}/news/button/impression?c=manual\",\"gBCU\":\"{base}/news/button/click?c=manual\"")
            + ",\"iC\":" + news("interstitial", "") + "},\"hE\":[\"hub\"]{hub}}";

    /** The hub config made for the run, which the hub unit's creative holds; null: no hub in the model. */
    public volatile String hubConfig = "{\"id\":\"" + randomId() + "\",\"title\":\"Run hub\",\"entries\":[\"hub\"]}";

    /** The promotion made for the run that the cross-promo RTB bids. */
    public final String promotionId = randomId();
    public final String promotion = "{\"id\":\"" + promotionId + "\",\"creativeType\":\"MRAID\","
            + "\"creative\":\"<html><body style=margin:0;background:#1E88E5><h1>Run promotion</h1></body></html>\","
            + "\"action\":{\"type\":\"OPEN_STORE\",\"url\":\"market://details?id=example.promoted." + promotionId + "\"}}";

    /** The config's cross-promo ad server model, when there is a hub config. */
    private String lanviTec() {
        return hubConfig == null ? "" : ",\"lT\":{\"aUs\":[{\"i\":\"hub\",\"rC\":" + hubConfig + "}]}";
    }

    /** The cross-promo RTB's answer: the promotion for the embedded-promotion unit, else no bid. */
    private String lanviTecBid(String request) {
        if (!request.contains("\"EMBEDDEDPROMOTION\"")) return null;
        String adm = promotion.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"id\":\"" + randomId() + "\",\"seatbid\":[{\"seat\":\"lanvitec\",\"bid\":[{\"id\":\"" + promotionId
                + "\",\"impid\":\"1\",\"price\":0,\"adm\":\"" + adm + "\"}]}]}";
    }

    /** The purchases a store has issued: purchase token -> {product id, price}. */
    public final java.util.Map<String, String[]> storePurchases = new ConcurrentHashMap<>();
    /** The key that this backend signs verified prices with. */
    private final byte[] signingKey = new java.security.SecureRandom().generateSeed(32);

    /** The uid that the backend moves every other user to, or null. */
    public volatile String uidOverride;

    /** A news of one creative, [name]; [extra] adds fields to the creative. */
    private static String news(String name, String extra) {
        return "{\"pS\":\"first-then-all\",\"cs\":[{\"id\":\"" + name + "\",\"bgImg\":\"{base}/news/" + name + ".png\","
                + "\"impUrl\":\"{base}/news/impression?c=" + name + "\",\"clkUrl\":\"{base}/news/click?c=" + name + "\","
                + "\"actUrl\":\"market://details?id=example.promoted." + name + "\"" + extra + "}]}";
    }

    /** The solid colour of each news image. */
    private static int colour(String name) {
        switch (name) {
            case "auto": return 0x1E88E5;
            case "manual": return 0x43A047;
            case "button": return 0x8E24AA;
            default: return 0xFB8C00;
        }
    }

    /**
     * The ad config served at /rest/nC/v1: Meta Audience Network's interstitial, rewarded video and
     * banner, Mintegral's MREC, an Adx game-wall tile (its icon a solid colour made here) and AdMob's
     * app-open ad for the splash and hot splash.
     */
    public volatile String adConfig = "{\"nAC\":{\"aUs\":["
            + adUnit("default_interstitial", "interstitial", "1234_interstitial") + ","
            + adUnit("default_video", "video", "1234_rewarded") + ","
            + adUnit("default_banner", "banner", "1234_banner") + ","
            + unit("default_mrec", "mrec", "\"aPI\":\"mintegral\",\"sI\":\"Mobvista\",\"fI\":\"DEFAULT\","
                + "\"p\":{\"appId\":\"1234\",\"sign\":\"key\",\"unitId\":\"mrec-unit\",\"placementId\":\"mrec\"}")
            + "," + unit("default_gamewall", "gamewall-grid", "\"aPI\":\"adx\",\"sI\":\"Adx\",\"fI\":\"DEFAULT\","
                + "\"p\":{\"placement\":\"/1234/gamewall\",\"iconUrl\":\"{base}/news/gamewall.png\",\"title\":\"Game wall tile\"}")
            + "," + splash("default_splash") + "," + splash("hot_splash")
            + "]},\"navidad\":{\"allowed\":[\"ad-selector-started\"]}}";

    private static String adUnit(String id, String type, String placement) {
        return unit(id, type, "\"aPI\":\"facebook\",\"sI\":\"Facebook\",\"fI\":\"DEFAULT\",\"p\":{\"placement\":\"" + placement + "\"}");
    }

    private static String splash(String id) {
        return unit(id, "splashscreen", "\"aPI\":\"admob\",\"sI\":\"AdMob\",\"fI\":\"DEFAULT\",\"p\":{\"placement\":\"ca-app-pub-1234/" + id + "\"}");
    }

    /** A unit whose waterfall has the one adapter config [adapter] (its fields, without braces). */
    private static String unit(String id, String type, String adapter) {
        return "{\"i\":\"" + id + "\",\"t\":\"" + type + "\",\"aSCs\":[{\"i\":\"waterfall\",\"sTS\":60,\"aLTS\":10,"
                + "\"bRIS\":15,\"bRFIS\":30,\"mI\":1,\"mSS\":1,\"sCs\":[\"storage_full\",\"finite_iteration\"],\"aACs\":[{" + adapter + "}]}]}";
    }

    /** What is served as it is, by path (an ad's VAST, video or page made for the run). */
    public final java.util.Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** The video gallery's playlist made for the run: its id, and its videos' ids and titles. */
    public final String playlistId = randomId();
    public final String[][] videos = {{randomId(), "Red video"}, {randomId(), "Green video"}, {randomId(), "Blue video"},
            {randomId(), "Orange video"}, {randomId(), "Purple video"}};
    private static final int[] VIDEO_COLOURS = {0xE53935, 0x43A047, 0x1E88E5, 0xFB8C00, 0x8E24AA};

    private static String randomId() {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        java.util.Random random = new java.security.SecureRandom();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 8; i++) id.append(letters.charAt(random.nextInt(letters.length())));
        return id.toString();
    }

    /** JW's delivery API for the run's playlist; null for what it doesn't hold. */
    private String jw(String path, String query) {
        if (path.equals("/videogallery/config")) {
            return "{\"entries\":[{\"mediaId\":\"" + videos[0][0] + "\",\"title\":\"" + videos[0][1] + "\",\"image\":\""
                    + jwUrl() + "/jw/thumbs/" + videos[0][0] + ".png\"}],\"media\":[{\"title\":\"Run playlist\",\"mediaId\":\""
                    + playlistId + "\"}],\"playlistId\":\"" + playlistId + "\",\"footerText\":\"Videos made for this run\"}";
        }
        if (path.equals("/v2/playlists/" + playlistId)) {
            String offsetParam = param(query, "page_offset");
            String limitParam = param(query, "page_limit");
            int offset = offsetParam != null ? Integer.parseInt(offsetParam) : 1;
            int limit = limitParam != null ? Integer.parseInt(limitParam) : videos.length;
            StringBuilder items = new StringBuilder();
            for (int i = offset - 1; i < Math.min(videos.length, offset - 1 + limit); i++) {
                if (items.length() > 0) items.append(',');
                items.append(item(i));
            }
            String next = offset - 1 + limit < videos.length
                    ? ",\"links\":{\"next\":\"" + jwUrl() + path + "?page_offset=" + (offset + limit) + "&page_limit=" + limit + "\"}" : "";
            return "{\"title\":\"Run playlist\",\"kind\":\"MANUAL\",\"feedid\":\"" + playlistId + "\",\"playlist\":[" + items + "]" + next + "}";
        }
        for (int i = 0; i < videos.length; i++) {
            if (path.equals("/v2/media/" + videos[i][0])) {
                return "{\"title\":\"" + videos[i][1] + "\",\"kind\":\"Single Item\",\"playlist\":[" + item(i) + "]}";
            }
        }
        return null;
    }

    /** This server by its loopback address, which the JW gallery's links name. */
    private String jwUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String item(int i) {
        String id = videos[i][0];
        return "{\"mediaid\":\"" + id + "\",\"title\":\"" + videos[i][1] + "\",\"duration\":30,"
                + "\"image\":\"" + jwUrl() + "/jw/thumbs/" + id + ".png\","
                + "\"sources\":[{\"file\":\"" + jwUrl() + "/jw/videos/" + id + ".mp4\",\"type\":\"video/mp4\"}]}";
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
        String override = uidOverride != null && !uidOverride.equals(uid) ? "{\"uid\":\"" + uidOverride + "\"," : "{";
        String answer = path.equals("/config") ? config.replace("{hub}", lanviTec()).replace("{base}", baseUrl()).replaceFirst("^\\{", override)
                : path.equals("/rest/nC/v1") ? adConfig.replace("{base}", baseUrl())
                : path.startsWith("/push") ? "{\"responseCode\":204}"
                : path.equals("/rest/receipts/v2/users") ? verify(body)
                : path.equals("/support/status") ? "{\"pending\":" + pendingSupport.contains(uid) + "}" : "{}";
        String jwAnswer = jw(path, request.query);
        int status = 200;
        if (path.equals("/lanvitec/rtb")) {
            answer = lanviTecBid(body);
            if (answer == null) status = 204;
        }
        if (jwAnswer != null) {
            answer = jwAnswer;
        } else if (path.startsWith("/v2/")) {
            answer = "{\"message\":\"Not found\"}";
            status = 404;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        if (files.containsKey(path)) {
            bytes = files.get(path);
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".webm") ? "video/webm" : "text/xml");
        } else if (path.startsWith("/news/") && path.endsWith(".png")) {
            bytes = png(colour(path.substring(6, path.length() - 4)), 240, 360);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        } else if (path.startsWith("/jw/thumbs/") && path.endsWith(".png")) {
            int colour = 0x757575;
            for (int i = 0; i < videos.length; i++) {
                if (path.equals("/jw/thumbs/" + videos[i][0] + ".png")) colour = VIDEO_COLOURS[i];
            }
            bytes = png(colour, 320, 180);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
        } else {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A receipt is valid when its token is one the store issued, for the same product; the answer
     * then carries the price and this backend's signature over product, token and price.
     */
    private String verify(String receipt) {
        String token = field(receipt, "purchaseToken");
        String productId = field(receipt, "productId");
        String[] issued = token == null ? null : storePurchases.get(token);
        if (issued == null || !issued[0].equals(productId)) return "{\"isValid\":false}";
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(signingKey, "HmacSHA256"));
            byte[] signature = mac.doFinal((productId + "|" + token + "|" + issued[1]).getBytes(StandardCharsets.UTF_8));
            return "{\"isValid\":true,\"price\":" + issued[1] + ",\"signature\":\""
                    + java.util.Base64.getEncoder().encodeToString(signature) + "\"}";
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string field of a flat JSON object. */
    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** A PNG image of [width] x [height] in one colour. */
    static byte[] png(int rgb, int width, int height) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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
