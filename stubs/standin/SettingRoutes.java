// Stand-in paths of the calendar app's settings backend: the update check (act=100, answered
// from the version code that the app sends), the widget skin store (act=120 pages the skins,
// /skin/preview?id=N is an online skin's preview image, /skin/download?id=N gives the skin
// package as a zip), the notice-switch upload (act=111, kept in memory per user), and the push
// registration (act=109, of the push channel and user) and the first city's push tag (act=110).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class SettingRoutes {

    private static final String[] SKIN_NAMES = {"清新", "水墨", "星空", "森林", "海洋", "暮色", "樱花", "极简"};
    /** How many skins the store holds. */
    private static final int SKIN_COUNT = 20;
    /** The notice switches each user posted (act=111). */
    static final Map<String, String> NOTICES = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        WeatherRoutes.act("100", SettingRoutes::update);
        WeatherRoutes.act("109", SettingRoutes::pushRegister);
        WeatherRoutes.act("110", SettingRoutes::pushCityTag);
        WeatherRoutes.act("111", SettingRoutes::notices);
        WeatherRoutes.act("120", SettingRoutes::skins);
        server.route("/skin/download", SettingRoutes::download);
        server.route("/skin/preview", SettingRoutes::preview);
    }

    /** act=100&versionCode=N: a version one newer than the one asked about. */
    private static void update(StandInServer.Request request) throws IOException {
        int current = parse(request.param("versionCode", "0"), 0);
        int next = current + 1;
        String name = (next / 100) + "." + (next / 10 % 10) + "." + (next % 10);
        request.json("{\"Result\":{\"updateAtOnce\":\"1\",\"smartUpdateType\":0,\"size\":" + (1024L * 1024 * 12 + next)
                + ",\"fileUrl\":" + StandInServer.quote("http://api.calendar.example/download/calendar_" + name + ".apk")
                + ",\"updateContent\":" + StandInServer.quote("版本 " + name + " 更新内容：修复已知问题")
                + ",\"versionName\":" + StandInServer.quote(name)
                + ",\"versionCode\":" + next
                + ",\"iconUrl\":\"http://api.calendar.example/icon.png\""
                + ",\"updateTime\":" + StandInServer.quote(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                + "}}");
    }

    /** act=109&channelid=C&userid=U: registers the push channel of the push user. */
    private static void pushRegister(StandInServer.Request request) throws IOException {
        String user = request.param("userid", "");
        String channel = request.param("channelid", "");
        if (user.isEmpty() || channel.isEmpty()) {
            request.send(400, "text/plain", "channelid and userid are needed".getBytes("UTF-8"));
            return;
        }
        request.json("{\"Code\":0,\"Result\":{\"userid\":" + StandInServer.quote(user)
                + ",\"channelid\":" + StandInServer.quote(channel) + "}}");
    }

    /** act=110&firstcity=CODE: the push tag of the first city (empty when weather pushes are off). */
    private static void pushCityTag(StandInServer.Request request) throws IOException {
        request.json("{\"Code\":0,\"tag\":" + StandInServer.quote("firstcity:" + request.param("firstcity", "") + ":pass:v2") + "}");
    }

    /** act=111: keeps the posted notice switches of the user. */
    private static void notices(StandInServer.Request request) throws IOException {
        String user = request.param("userid", "");
        String value = "weather=" + request.param("weather", "") + ",warning=" + request.param("warning", "")
                + ",jieqi=" + request.param("jieqi", "");
        NOTICES.put(user, value);
        request.json("{\"Code\":0,\"Result\":{\"userid\":" + StandInServer.quote(user) + "}}");
    }

    private static String skinName(int id) {
        return SKIN_NAMES[(id - 1) % SKIN_NAMES.length] + id;
    }

    /** act=120&page=P&size=S: skins P*S+1 .. P*S+S of the store (empty past the end). */
    private static void skins(StandInServer.Request request) throws IOException {
        int page = Math.max(0, parse(request.param("page", "0"), 0));
        int size = Math.max(1, parse(request.param("size", "8"), 8));
        StringBuilder rows = new StringBuilder();
        for (int id = page * size + 1; id <= Math.min(SKIN_COUNT, page * size + size); id++) {
            rows.append(rows.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(id)
                    .append(",\"name\":").append(StandInServer.quote(skinName(id)))
                    .append(",\"source\":\"91\",\"rating\":").append(3 + id % 3)
                    .append(",\"preview\":").append(StandInServer.quote("http://api.calendar.example/skin/preview?id=" + id))
                    .append("}");
        }
        request.json("{\"Result\":{\"total\":" + SKIN_COUNT + ",\"skins\":[" + rows + "]}}");
    }

    /** /skin/download?id=N: the skin package (skin.json, preview.png, skin.png). */
    private static void download(StandInServer.Request request) throws IOException {
        int id = parse(request.param("id", "0"), 0);
        if (id < 1 || id > SKIN_COUNT) {
            request.send(404, "text/plain", ("no skin " + id).getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("skin.json"));
            zip.write(("{\"id\":" + id + ",\"name\":" + StandInServer.quote(skinName(id))
                    + ",\"source\":\"91\",\"rating\":" + (3 + id % 3) + ",\"preview\":\"preview.png\"}").getBytes("UTF-8"));
            zip.closeEntry();
            Color color = color(id);
            zip.putNextEntry(new ZipEntry("preview.png"));
            zip.write(png(120, 60, color));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("skin.png"));
            zip.write(png(320, 160, color));
            zip.closeEntry();
        }
        request.send(200, "application/zip", bytes.toByteArray());
    }

    /** /skin/preview?id=N: the preview image of skin N, in the skin's own colour. */
    private static void preview(StandInServer.Request request) throws IOException {
        int id = parse(request.param("id", "0"), 0);
        if (id < 1 || id > SKIN_COUNT) {
            request.send(404, "text/plain", ("no skin " + id).getBytes("UTF-8"));
            return;
        }
        request.send(200, "image/png", png(120, 60, color(id)));
    }

    private static Color color(int id) {
        return Color.getHSBColor(id / (float) SKIN_COUNT, 0.5f, 0.9f);
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
