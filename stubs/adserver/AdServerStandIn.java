/*
 * STAND-IN for the interstitial ad server (not the real server): a small HTTP server on 127.0.0.1,
 * on a port chosen when it starts. GET or POST /ad answers {"status":1,"data":[...]} with the ads
 * that its data file (ads.json beside this file) holds for the asked placement_id, at most r_num of
 * them, when appid is a known app and code is the MD5 of app key and secret; otherwise status 0.
 * GET /image/RRGGBB/WxH.png serves a solid-colour PNG that it makes.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServerStandIn {
    public static final File DATA_FILE = new File("stubs/adserver/ads.json");

    private static final Pattern IMAGE_PATH = Pattern.compile("/image/([0-9a-fA-F]{6})/(\\d+)x(\\d+)\\.png");

    private final JSONObject data;
    private final HttpServer server;
    private String lastMethod;
    private Map<String, String> lastParams;

    private AdServerStandIn(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", this::answerAd);
        server.createContext("/image/", this::answerImage);
        server.start();
    }

    public static AdServerStandIn start(File dataFile) throws IOException, JSONException {
        return new AdServerStandIn(dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address for the app's "bralavo.ad_server" setting. */
    public String adUrl() {
        return baseUrl() + "/ad";
    }

    public synchronized String lastMethod() {
        return lastMethod;
    }

    public synchronized Map<String, String> lastParams() {
        return lastParams;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : (form == null ? "" : form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        synchronized (this) {
            lastMethod = exchange.getRequestMethod();
            lastParams = params;
        }
        JSONObject answer = new JSONObject();
        try {
            String appId = params.get("appid");
            String secret = data.getJSONObject("apps").optString(appId == null ? "" : appId, null);
            if (secret == null || !md5(appId + secret).equals(params.get("code"))) {
                answer.put("status", 0).put("msg", "unknown app or wrong code");
            } else {
                JSONArray ads = data.getJSONObject("placements").optJSONArray(String.valueOf(params.get("placement_id")));
                int max = params.containsKey("r_num") ? Integer.parseInt(params.get("r_num")) : Integer.MAX_VALUE;
                JSONArray chosen = new JSONArray();
                for (int i = 0; ads != null && i < ads.length() && chosen.length() < max; i++) {
                    JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
                    ad.put("icon_url", baseUrl() + ad.getString("icon_url"));
                    ad.put("image_url", baseUrl() + ad.getString("image_url"));
                    chosen.put(ad);
                }
                answer.put("status", 1).put("data", chosen);
            }
        } catch (JSONException | NumberFormatException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        Matcher m = IMAGE_PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(m.group(1), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
