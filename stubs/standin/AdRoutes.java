// Stand-in paths of the ad server (host ad.example): the ad SDK's slot config
// (/api/adsdk/config, read by com.dalneno.adSdk.request.AdRequest) and the advert list of the
// video SDK (/api/advert/list, read by com.solvelia.ad.AdvertReporter), each with one ad for the
// slot or position asked for. The ad's picture is a plain placeholder of the size asked for; its
// click opens a landing page on this host through the app's own action code (cAct=4, a web page);
// the ad's app is a small package named after the file asked for. Show and click reports are
// answered and not kept.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class AdRoutes {

    static final String HOST = "ad.example";
    /** Seconds of the splash ad's "skip" countdown. */
    static final int SPLASH_SECONDS = 5;

    static void register(StandInServer server) {
        server.host(HOST, AdRoutes::handle);
    }

    private static void handle(StandInServer.Request r) throws IOException {
        try {
            if (r.path.equals("/api/adsdk/config")) {
                r.json(config(r).toString());
            } else if (r.path.equals("/api/advert/list")) {
                r.json(adverts(r).toString());
            } else if (r.path.equals("/api/adsdk/image")) {
                r.send(200, "image/png", placeholder(size(r.param("w", ""), 640), size(r.param("h", ""), 960)));
            } else if (r.path.equals("/api/adsdk/landing")) {
                String code = r.param("adCode", "");
                r.send(200, "text/html; charset=utf-8", ("<html><head><title>广告 " + code + "</title></head><body><h1>广告 "
                        + code + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (r.path.equals("/api/adsdk/track")) {
                r.send(200, "text/plain", new byte[0]);
            } else if (r.path.startsWith("/api/adsdk/app/") && r.path.endsWith(".apk")) {
                r.send(200, "application/vnd.android.package-archive", app(r.path.substring("/api/adsdk/app/".length())));
            } else {
                r.send(404, "text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            r.send(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The side asked for, in 1..1920 pixels; the fallback when none or 0 was given. */
    private static int size(String value, int fallback) {
        try {
            int n = Integer.parseInt(value);
            return n <= 0 ? fallback : Math.min(n, 1920);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String track(String event, String code) {
        return "http://" + HOST + "/api/adsdk/track?event=" + event + "&adCode=" + code;
    }

    /** siteId, adCode, adType, width, height: one own ad (a picture) for the slot. */
    private static JSONObject config(StandInServer.Request r) throws JSONException {
        String code = r.param("adCode", "0");
        int width = size(r.param("width", ""), 640);
        int height = size(r.param("height", ""), 960);
        JSONObject item = new JSONObject()
                .put("screenshots", new JSONArray().put(new JSONObject()
                        .put("src", "http://" + HOST + "/api/adsdk/image?w=" + width + "&h=" + height + "&adCode=" + code)))
                .put("adSourceMark", "广告")
                .put("clickUrl", "http://" + HOST + "/api/adsdk/landing?adCode=" + code + "&cAct=4")
                .put("deepLink", "")
                .put("packageName", "")
                .put("packageTitle", "")
                .put("actionName", 0)
                .put("integrationType", 0)
                .put("extFields", new JSONObject())
                .put("imptrackUrls", new JSONArray().put(track("show", code)))
                .put("ctrackUrls", new JSONArray().put(track("click", code) + "&x=__DOWN_X__&y=__DOWN_Y__"))
                .put("dstrackUrls", new JSONArray().put(track("download", code)))
                .put("istrackUrls", new JSONArray().put(track("install", code)));
        return new JSONObject().put("dt", SPLASH_SECONDS).put("itemsList", new JSONArray().put(item));
    }

    /** position, w, h: one advert for the position. */
    private static JSONObject adverts(StandInServer.Request r) throws JSONException {
        String position = r.param("position", "0");
        String pkg = "com.example.ad" + position;
        JSONObject ad = new JSONObject()
                .put("adKey", "advert-" + position)
                .put("title", "广告 " + position)
                .put("imageUrl", "http://" + HOST + "/api/adsdk/image?w=" + size(r.param("w", ""), 640)
                        + "&h=" + size(r.param("h", ""), 960) + "&adCode=" + position)
                .put("landingUrl", "http://" + HOST + "/api/adsdk/landing?adCode=" + position + "&cAct=4")
                .put("downloadUrl", "http://" + HOST + "/api/adsdk/app/" + pkg + ".apk")
                .put("packageName", pkg)
                .put("showUrl", track("show", position))
                .put("clickUrl", track("click", position))
                .put("downloadTrackUrl", track("download", position));
        return new JSONObject().put("code", 0).put("data", new JSONArray().put(ad));
    }

    /** A plain grey picture of the size asked for. */
    private static byte[] placeholder(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xcccccc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The ad's app: a zip (the form of a package) whose one entry names the file asked for. */
    private static byte[] app(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The package holds only this one text entry, whereas a real Android package is a zip
            // that also carries AndroidManifest.xml and the app's compiled code.
            zip.putNextEntry(new ZipEntry("package.txt"));
            zip.write(name.substring(0, name.length() - ".apk".length()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
