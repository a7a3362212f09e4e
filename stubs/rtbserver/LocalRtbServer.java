// Local replacement for the in-house RTB server (a server this machine lacks): answers each
// OpenRTB bid request that is POSTed to it with one seat bid per impression, in the prebid form
// the RTB adapters read (ext.prebid.targeting.hb_bidder names the bidder; ext.bidId is the bid's id,
// which a network's renderer of the won bid is handed). The creative (adm) is a
// plain HTML page with one solid-colour block of the impression's size; the price is the one the
// server is given (0 unless set), never made up. The ad config's "rSU" points the adapter at it.
package rtbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalRtbServer {
    /** The bid requests as they arrived. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final String bidder;
    /** The price of each bid. */
    public volatile double price;

    /** Listens on the loopback address at [port] (0: any free one) and bids for [bidder]. */
    public LocalRtbServer(int port, String bidder) throws IOException {
        this.bidder = bidder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/openrtb2/auction";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        requests.add(body);
        System.out.println("rtb server <- " + body);
        byte[] bytes;
        int status;
        try {
            JSONObject answer = answer(new JSONObject(body));
            status = answer == null ? 204 : 200;
            bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            bytes = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One bid per impression; null (no content) for a request without impressions. */
    private JSONObject answer(JSONObject request) throws JSONException {
        JSONArray imps = request.optJSONArray("imp");
        if (imps == null || imps.length() == 0) {
            return null;
        }
        JSONArray bids = new JSONArray();
        for (int i = 0; i < imps.length(); i++) {
            JSONObject imp = imps.getJSONObject(i);
            JSONObject banner = imp.optJSONObject("banner");
            JSONObject size = banner != null ? banner : imp.optJSONObject("video");
            String id = request.optString("id") + "-" + imp.optString("id");
            bids.put(new JSONObject()
                    .put("id", id)
                    .put("impid", imp.optString("id"))
                    .put("price", price)
                    .put("adm", creative(size != null ? size.optInt("w") : 0, size != null ? size.optInt("h") : 0))
                    .put("ext", new JSONObject().put("bidId", id).put("prebid", new JSONObject()
                            .put("targeting", new JSONObject().put("hb_bidder", bidder).put("hb_cache_id", id)))));
        }
        return new JSONObject()
                .put("id", request.optString("id"))
                .put("seatbid", new JSONArray().put(new JSONObject().put("seat", bidder).put("bid", bids)));
    }

    private static String creative(int w, int h) {
        return "<!DOCTYPE html><html><head><script src=\"mraid.js\"></script></head>"
                + "<body style=\"margin:0\"><div style=\"width:" + (w > 0 ? w + "px" : "100%") + ";height:" + (h > 0 ? h + "px" : "100%")
                + ";background:#1e88e5;color:#fff;font:16px sans-serif\">RTB ad</div></body></html>";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
