// Stand-in paths of the scene (photo sharing) server, hosts tqphotoapi.weatherapp.example and
// photoapi.example, in the formats that com.ralrazo.scenelib.data.SceneRepository reads. Each city
// has a feed made from its city code (one photo every 6 hours back over 10 days, before today);
// what is posted, liked, commented, reported and set is kept in memory, so a post shows in the
// feeds, on the user's page, in its topic and in the owner's messages. The Circle tab's config
// (weatherapi.app-backend.example) names its banner pictures on the ad server.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Routes each request on the two scene hosts through handle, which URL-decodes the path segments,
 * reads uid (0 when absent) and lets answer dispatch on the first segment; an Integer result is
 * sent as a bare status, bytes as HTML (for h5) or PNG, anything else as JSON, and a JSONException
 * becomes 400. handle is synchronized, so the shared maps and lists change under one class lock.
 * Generated scenes are never put in posted: find rebuilds one from its "c<city>_<seconds>" id.
 * Likes and comments are keyed "scene/photo", and event skips actions by the scene's own creator.
 */
class SceneRoutes {

    private static final long HOUR = 3600L;
    private static final int GENERATED = 40;

    /** One message of a scene owner: a comment or a like on one of their photos. */
    static class Event {
        long id, time, sender, commentId, owner;
        String type, sceneId, photoId, text;
    }

    static class Comment {
        long id, uid, time;
        String nickname, text;
        Comment reply;
    }

    private static final AtomicLong ids = new AtomicLong(1000);
    /** scene id → scene (list format), the posted ones. */
    static final Map<String, JSONObject> posted = new LinkedHashMap<>();
    static final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** "scene/photo" → uid → time */
    static final Map<String, Map<Long, Long>> favors = new LinkedHashMap<>();
    static final Map<String, List<Comment>> comments = new LinkedHashMap<>();
    static final List<Event> events = new ArrayList<>();
    static final List<String> reports = new ArrayList<>();
    static final Map<Long, JSONObject> settings = new LinkedHashMap<>();
    static final Map<Long, String> nicknames = new LinkedHashMap<>();

    static void register(StandInServer server) {
        server.host("tqphotoapi.weatherapp.example", SceneRoutes::handle);
        server.host("photoapi.example", SceneRoutes::handle);
        server.host("weatherapi.app-backend.example", SceneRoutes::config);
    }

    /**
     * /api/scene/config (weatherapi.app-backend.example): the Circle tab's configuration, the
     * pictures of its banner and of the detail pages' banner, from the ad server.
     */
    private static void config(StandInServer.Request r) throws IOException {
        if (!r.path.equals("/api/scene/config")) {
            r.send(404, "text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String banner = "http://" + AdRoutes.HOST + "/api/adsdk/image?w=720&h=200&adCode=";
        r.json("{\"code\":0,\"reqid\":" + StandInServer.quote(r.param("serialNo", "") + ids.incrementAndGet())
                + ",\"result\":{\"sceneBannerAd\":{\"fetchUrl\":" + StandInServer.quote(banner + "scene")
                + "},\"detailBannerAd\":{\"fetchUrl\":" + StandInServer.quote(banner + "detail") + "}}}");
    }

    private static synchronized void handle(StandInServer.Request r) throws IOException {
        String[] p = r.path.substring(1).split("/");
        for (int i = 0; i < p.length; i++) {
            p[i] = URLDecoder.decode(p[i], "UTF-8");
        }
        long uid = Long.parseLong(r.param("uid", "0"));
        try {
            Object answer = answer(r, p, uid);
            if (answer instanceof Integer) {
                r.send((Integer) answer, "text/plain", new byte[0]);
            } else if (answer instanceof byte[]) {
                r.send(200, p[0].equals("h5") ? "text/html; charset=utf-8" : "image/png", (byte[]) answer);
            } else {
                r.json(answer.toString());
            }
        } catch (JSONException e) {
            r.send(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(StandInServer.Request r, String[] p, long uid) throws JSONException, IOException {
        String m = r.method;
        int size = Integer.parseInt(r.param("size", "20"));
        long stamp = Long.parseLong(r.param("timestamp", "0"));
        switch (p[0]) {
            case "photos":
                if (m.equals("POST")) {
                    String id = "u" + ids.incrementAndGet();
                    photos.put(id, r.body);
                    return new JSONObject().put("id", id);
                }
                return photos.containsKey(p[1]) ? photos.get(p[1]) : image(p[1]);
            case "h5":
                // 活动页：打开后以页面的标题、图片与地址调用 Android.HdShare（type 0 为分享面板）
                String title = r.param("title", p.length > 1 ? p[1] : "");
                String url = "http://" + r.host + r.path;
                return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><script>Android.HdShare(0,"
                        + JSONObject.quote(title) + "," + JSONObject.quote(title) + "," + JSONObject.quote(url + ".png") + ","
                        + JSONObject.quote(url) + ");</script></body></html>").getBytes(StandardCharsets.UTF_8);
            case "hot":
                return new JSONObject().put("background_url", "http://" + r.host + "/photos/hot_" + r.param("citycode", "all"));
            case "scene":
                return hot(Integer.parseInt(r.param("startIndex", "0")), stamp, size);
            case "cities":
                return page(cityScenes(p[1], Integer.parseInt(p[3])), stamp, size);
            case "topics":
                return topics(r, p, stamp, size);
            case "users":
                return users(r, p, Long.parseLong(p[1]), uid, stamp, size);
            case "scenes":
                return scenes(r, p, uid, size, stamp);
            default:
                return 404;
        }
    }

    // ---- 实景 ----

    private static JSONObject generated(String city, long time) throws JSONException {
        String id = "c" + city + "_" + time;
        long creator = AccountRoutes.EARLIER[Math.floorMod(id.hashCode(), AccountRoutes.EARLIER.length)];
        return new JSONObject().put("id", id).put("desc", city + " " + new java.text.SimpleDateFormat("M月d日HH时").format(time * 1000L))
                .put("creator", new JSONObject().put("id", creator)).put("cover", new JSONObject().put("id", "p" + id))
                .put("location", new JSONObject().put("address", city).put("city", city)).put("create_time", time)
                .put("favors", new JSONObject().put("num", Math.floorMod(id.hashCode(), 50)))
                .put("see", new JSONObject().put("num", Math.floorMod(id.hashCode(), 500)))
                .put("photos", new JSONObject().put("num", 1)).put("approve_stat", 2)
                .put("hotscore", Math.floorMod(id.hashCode(), 1000)).put("c_comment_on", 1).put("channel_id", 0);
    }

    private static List<JSONObject> cityScenes(String city, int channel) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : posted.values()) {
            if (s.optString("citycode").equals(city) && s.optInt("channel_id") == channel && s.optInt("approve_stat") == 2) {
                list.add(s);
            }
        }
        long today = Calendar.getInstance().getTimeInMillis() / 1000L / 86400L * 86400L;
        for (int k = 1; k <= GENERATED; k++) {
            list.add(generated(city, today - k * 6 * HOUR));
        }
        list.sort(Comparator.comparingLong((JSONObject s) -> -s.optLong("create_time")));
        return list;
    }

    /** Scenes older than the cursor (create_time in seconds, 0 for the newest), size of them. */
    private static JSONObject page(List<JSONObject> list, long stamp, int size) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject s : list) {
            if ((stamp == 0 || s.optLong("create_time") < stamp) && items.length() < size) {
                items.put(withCounts(s));
            }
        }
        return new JSONObject().put("items", items);
    }

    /** Hot: the feeds of the cities that have posts (and Beijing's), by hotscore and create_time. */
    private static JSONObject hot(int score, long stamp, int size) throws JSONException {
        java.util.Set<String> cities = new java.util.TreeSet<>();
        cities.add("101010100");
        for (JSONObject s : posted.values()) {
            cities.add(s.optString("citycode"));
        }
        List<JSONObject> all = new ArrayList<>();
        for (String city : cities) {
            all.addAll(cityScenes(city, 0));
        }
        all.sort(Comparator.comparingInt((JSONObject s) -> -s.optInt("hotscore")).thenComparingLong(s -> -s.optLong("create_time")));
        JSONArray items = new JSONArray();
        for (JSONObject s : all) {
            int h = s.optInt("hotscore");
            boolean after = score == 0 && stamp == 0 || h < score || h == score && s.optLong("create_time") < stamp;
            if (after && items.length() < size) {
                items.put(withCounts(s));
            }
        }
        return new JSONObject().put("items", items);
    }

    private static JSONObject find(String id) throws JSONException {
        if (posted.containsKey(id)) {
            return posted.get(id);
        }
        int cut = id.lastIndexOf('_');
        if (id.startsWith("c") && cut > 0) {
            return generated(id.substring(1, cut), Long.parseLong(id.substring(cut + 1)));
        }
        return null;
    }

    private static String cover(JSONObject s) {
        return s.optJSONObject("cover").optString("id");
    }

    private static JSONObject withCounts(JSONObject s) throws JSONException {
        JSONObject copy = new JSONObject(s.toString());
        String key = s.optString("id") + "/" + cover(s);
        if (favors.containsKey(key)) {
            copy.put("favors", new JSONObject().put("num", favors.get(key).size()));
        }
        copy.put("comments", new JSONObject().put("num", comments.containsKey(key) ? comments.get(key).size() : 0));
        return copy;
    }

    private static Object scenes(StandInServer.Request r, String[] p, long uid, int size, long stamp) throws JSONException {
        if (p.length == 1 && r.method.equals("POST")) {
            JSONObject body = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            if (uid <= 0 || !photos.containsKey(body.optString("cover"))) {
                return 403;
            }
            String id = "s" + ids.incrementAndGet();
            long now = System.currentTimeMillis() / 1000L;
            JSONObject s = new JSONObject().put("id", id).put("desc", body.optString("desc")).put("creator", new JSONObject().put("id", uid))
                    .put("cover", new JSONObject().put("id", body.optString("cover")))
                    .put("location", new JSONObject().put("address", body.optString("address")).put("city", body.optString("citycode")))
                    .put("citycode", body.optString("citycode")).put("channel_id", body.optInt("channel_id")).put("create_time", now)
                    .put("favors", new JSONObject().put("num", 0)).put("see", new JSONObject().put("num", 0))
                    .put("photos", new JSONObject().put("num", 1)).put("approve_stat", 2).put("hotscore", 0)
                    .put("c_comment_on", body.optInt("c_comment_on", 1)).put("topic_id", body.optLong("topic_id"))
                    .put("weather", body.opt("weather")).put("watermark", body.opt("watermark"));
            nicknames.put(uid, body.optString("nickname"));
            posted.put(id, s);
            return s;
        }
        JSONObject s = find(p[1]);
        if (s == null) {
            return 404;
        }
        if (p.length == 2) {
            if (r.method.equals("DELETE")) {
                if (s.optJSONObject("creator").optLong("id") != uid || posted.remove(p[1]) == null) {
                    return 403;
                }
                return new JSONObject();
            }
            JSONObject d = withCounts(s);
            String key = p[1] + "/" + cover(s);
            boolean liked = favors.containsKey(key) && favors.get(key).containsKey(uid);
            d.put("photos", new JSONArray().put(new JSONObject().put("id", cover(s)).put("liked", liked).put("see", s.opt("see"))));
            if (s.optLong("topic_id") > 0) {
                d.put("topic", topic(s.optLong("topic_id")));
            }
            return d;
        }
        if (p[2].equals("reports")) {
            reports.add(p[1] + ":" + r.param("reason", "") + ":" + r.param("desc", ""));
            return new JSONObject().put("id", reports.size());
        }
        String key = p[1] + "/" + p[3];
        long owner = s.optJSONObject("creator").optLong("id");
        long now = System.currentTimeMillis() / 1000L;
        if (p.length == 4) {
            // 开关评论：{"comment_switch":{"status":n}}
            int status = new JSONObject(new String(r.body, StandardCharsets.UTF_8)).getJSONObject("comment_switch").getInt("status");
            if (owner != uid) {
                return 403;
            }
            s.put("c_comment_on", status);
            return new JSONObject().put("comment_switch", new JSONObject().put("status", status));
        }
        if (p[4].equals("favors")) {
            Map<Long, Long> likes = favors.computeIfAbsent(key, k -> new LinkedHashMap<>());
            if (r.method.equals("POST") || r.method.equals("DELETE")) {
                if (r.method.equals("POST") && !likes.containsKey(uid)) {
                    likes.put(uid, now);
                    event("favor", p[1], p[3], uid, 0, "", owner);
                } else if (r.method.equals("DELETE")) {
                    likes.remove(uid);
                }
                return new JSONObject().put("favors", new JSONObject().put("num", likes.size()).put("mine", likes.containsKey(uid) ? 1 : 0));
            }
            JSONArray items = new JSONArray();
            for (Map.Entry<Long, Long> e : likes.entrySet()) {
                if (items.length() < size) {
                    items.put(new JSONObject().put("id", e.getKey()).put("uid", e.getKey()).put("nickname", nick(e.getKey()))
                            .put("city", "").put("create_time", e.getValue()));
                }
            }
            return new JSONObject().put("total", likes.size()).put("items", items);
        }
        List<Comment> list = comments.computeIfAbsent(key, k -> new ArrayList<>());
        if (p.length == 5 && r.method.equals("POST")) {
            if (s.optInt("c_comment_on", 1) == 0) {
                return new JSONObject().put("msg_info", "评论已关闭");
            }
            Comment c = new Comment();
            c.id = ids.incrementAndGet();
            c.uid = uid;
            c.time = now;
            c.nickname = r.param("nickname", nick(uid));
            c.text = r.param("text", "");
            for (Comment o : list) {
                if (String.valueOf(o.id).equals(r.param("reply_id", ""))) {
                    c.reply = o;
                }
            }
            nicknames.put(uid, c.nickname);
            list.add(0, c);
            event("comment", p[1], p[3], uid, c.id, c.text, owner);
            return new JSONObject().put("id", c.id);
        }
        if (p.length == 5) {
            JSONArray items = new JSONArray();
            long from = Long.parseLong(r.param("comment_id", "0"));
            boolean reached = from == 0;
            for (Comment c : list) {
                reached |= c.id == from;
                if (reached && (stamp == 0 || c.time < stamp || c.time == stamp && c.id < Long.parseLong(r.param("id", "0")))
                        && items.length() < size) {
                    JSONObject o = new JSONObject().put("id", c.id).put("uid", c.uid).put("nickname", c.nickname)
                            .put("text", c.text).put("create_time", c.time);
                    if (c.reply != null) {
                        o.put("reply", new JSONObject().put("id", c.reply.id).put("uid", c.reply.uid).put("nickname", c.reply.nickname));
                    }
                    items.put(o);
                }
            }
            return new JSONObject().put("total", list.size()).put("c_comment_on", s.optInt("c_comment_on", 1)).put("items", items);
        }
        long cid = Long.parseLong(p[5]);
        for (Comment c : list) {
            if (c.id == cid) {
                if (p.length > 6) {
                    reports.add(key + "/" + cid);
                    return new JSONObject().put("id", reports.size());
                }
                if (c.uid != uid && owner != uid) {
                    return 403;
                }
                list.remove(c);
                return new JSONObject();
            }
        }
        return 404;
    }

    private static void event(String type, String scene, String photo, long sender, long commentId, String text, long owner) {
        if (sender == owner) {
            return;
        }
        Event e = new Event();
        e.id = ids.incrementAndGet();
        e.time = System.currentTimeMillis() / 1000L;
        e.type = type;
        e.sceneId = scene;
        e.photoId = photo;
        e.sender = sender;
        e.commentId = commentId;
        e.text = text;
        e.owner = owner;
        events.add(0, e);
    }

    private static String nick(long uid) {
        String account = AccountRoutes.nickname(uid);
        return nicknames.containsKey(uid) ? nicknames.get(uid) : account != null ? account : "用户" + uid;
    }

    // ---- 用户、消息与设置 ----

    private static Object users(StandInServer.Request r, String[] p, long user, long uid, long stamp, int size) throws JSONException, IOException {
        if (p.length == 2) {
            return new JSONObject().put("id", user).put("nickname", nick(user)).put("sex", 0).put("province", "").put("city", "");
        }
        switch (p[2]) {
            case "avatar":
                // the avatar uploaded to the account server, where there is one
                byte[] uploaded = AccountRoutes.avatar(user);
                return uploaded != null ? uploaded : image("avatar" + user);
            case "scenes":
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject s : posted.values()) {
                    if (s.optJSONObject("creator").optLong("id") == user && (s.optInt("approve_stat") == 2 || r.param("self", "0").equals("1"))) {
                        list.add(0, s);
                    }
                }
                return page(list, stamp, size);
            case "settings":
                JSONObject set = settings.computeIfAbsent(user, k -> new JSONObject());
                for (String k : new String[]{"comment", "favor", "allow_comment"}) {
                    if (!set.has(k)) {
                        set.put(k, 1);
                    }
                }
                if (r.method.equals("PUT")) {
                    if (user != uid) {
                        return 403;
                    }
                    set.put(r.param("type", ""), Integer.parseInt(r.param("value", "1")));
                }
                return set;
            default:
                // 消息只给登录用户（也读取同一用户的第二个账号的消息）
                if (uid <= 0) {
                    return 403;
                }
                List<Event> mine = new ArrayList<>();
                for (Event e : events) {
                    if (e.owner == user) {
                        mine.add(e);
                    }
                }
                if (p.length > 3) {
                    // 未读数：last_ids 为评论、赞、系统消息各自已读的最新一条
                    String[] last = (r.param("last_ids", "") + ",,,").split(",", -1);
                    int comment = 0, favor = 0;
                    for (Event e : mine) {
                        boolean comments = e.type.equals("comment");
                        long read = last[comments ? 0 : 1].isEmpty() ? 0 : Long.parseLong(last[comments ? 0 : 1]);
                        if (e.id > read) {
                            if (comments) comment++; else favor++;
                        }
                    }
                    return new JSONObject().put("count", comment + favor).put("comment", comment).put("favor", favor).put("sys", 0)
                            .put("server_time", System.currentTimeMillis() / 1000L);
                }
                String type = r.param("type", "all");
                long lastId = Long.parseLong(r.param("id", "0"));
                JSONArray items = new JSONArray();
                for (Event e : mine) {
                    if ((type.equals("all") || type.equals(e.type)) && (lastId == 0 || e.id < lastId) && items.length() < size) {
                        JSONObject s = find(e.sceneId);
                        items.put(new JSONObject().put("id", e.id).put("type", e.type).put("event_time", e.time).put("comment_id", e.commentId)
                                .put("scene", new JSONObject().put("id", e.sceneId).put("creator", s == null ? null : s.opt("creator")))
                                .put("photo_id", e.photoId).put("sender", new JSONObject().put("id", e.sender).put("nickname", nick(e.sender)))
                                .put("text", e.text));
                    }
                }
                return items;
        }
    }

    // ---- 话题：每周一个，本周的进行中 ----

    private static JSONObject topic(long week) throws JSONException {
        long start = week * 7 * 86400L - 3 * 86400L;
        long thisWeek = (System.currentTimeMillis() / 1000L + 3 * 86400L) / (7 * 86400L);
        int num = 0;
        for (JSONObject s : posted.values()) {
            num += s.optLong("topic_id") == week ? 1 : 0;
        }
        String from = new java.text.SimpleDateFormat("M月d日").format(start * 1000L);
        return new JSONObject().put("id", week).put("title", from + "起的一周").put("description", from + "起一周的实景")
                .put("pic_url", "http://tqphotoapi.weatherapp.example/photos/topic" + week).put("state", week == thisWeek ? 1 : 2)
                .put("scene_num", num).put("start_time", start).put("end_time", start + 7 * 86400L);
    }

    private static Object topics(StandInServer.Request r, String[] p, long stamp, int size) throws JSONException {
        long thisWeek = (System.currentTimeMillis() / 1000L + 3 * 86400L) / (7 * 86400L);
        if (p.length == 1) {
            JSONArray items = new JSONArray();
            for (long w = thisWeek; w > thisWeek - 52 && items.length() < size; w--) {
                JSONObject t = topic(w);
                if (stamp == 0 || t.getLong("start_time") < stamp) {
                    items.put(t);
                }
            }
            return items;
        }
        long week = p[1].equals("current") ? thisWeek : Long.parseLong(p[1]);
        if (week > thisWeek || week <= thisWeek - 52) {
            return 404; // a week that no list gives has no topic
        }
        if (p.length == 2) {
            return new JSONObject().put("topic", topic(week)).put("background_url", "http://" + r.host + "/photos/topic_bg" + week);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : posted.values()) {
            if (s.optLong("topic_id") == week) {
                list.add(0, s);
            }
        }
        JSONArray scenes = page(list, stamp, size).getJSONArray("items");
        long next = scenes.length() == 0 ? 0 : scenes.getJSONObject(scenes.length() - 1).getLong("create_time");
        return new JSONObject().put("total", list.size()).put("next_timestamp", next).put("scenes", scenes);
    }

    /** A small picture in a colour of the id's own. */
    private static byte[] image(String id) throws IOException {
        BufferedImage picture = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((float) (id.hashCode() * 0.618033988749895 % 1), 0.6f, 0.9f); // golden-ratio hues: neighbouring ids far apart
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 32; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }
}
