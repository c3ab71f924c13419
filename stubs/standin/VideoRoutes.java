// Stand-in paths of the video wallpaper SDK's server (host video.example), in the formats that
// com.dalneno.videopaper.net.VideoListParser and CommentApi read: the video lists (by category
// page or by ids), a video's comments, and the files a video names (thumbnail, author avatar and
// the play URL's media). Every video is made from its id: a category's list holds the ids
// typeId*1000+1 .. typeId*1000+LIST_SIZE, and a video's fields, comments and pictures follow
// from that id (the user of a comment 200+(id+n)%11). Its author is an account that AccountRoutes
// holds when the video is first answered, newest first by the video's place in its list (id%1000:
// place 1 is the newest account's, so a newly registered account is the author of the first videos
// of every list not answered before); 100+id%7 while none is held. The author is kept from then on,
// so a later registration doesn't move it. Names are the accounts' nicknames ("用户" and the id when
// there is none).
// The detail page's actions (POST, each with the acting userId) are kept in memory and show in the
// answers: a video's report (reportCount), like (likeCount, and liked for the list's userId), public
// state (a private video is listed to its author only) and deletion (its author only; a deleted
// video leaves the lists), and a comment's sending (with its atIds, answered as atUsers: id to
// name), deletion (its writer or the video's author), like and report.
// The app's recommended video list (host weatherapi.example, read by GetVideoListRequestRequest and
// GetVideoListRequestSpecialParser) is paged by vi from 0: page vi holds the style-7 videos
// 9000+vi*RECOMMEND_PAGE+1 .., each fetching its play address (cdn_url) from /api/video/{id}/play.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class VideoRoutes {

    static final String HOST = "video.example";
    static final String RECOMMEND_HOST = "weatherapi.example";
    private static final int RECOMMEND_PAGE = 8;
    private static final int RECOMMEND_PAGES = 3;
    /** How many videos one list (a category or another source) holds. */
    private static final int LIST_SIZE = 30;
    private static final String[] TOPICS = {"风景", "萌宠", "城市", "星空", "海洋", "美食", "旅行"};

    static void register(StandInServer server) {
        server.host(HOST, VideoRoutes::handle);
        server.host(RECOMMEND_HOST, VideoRoutes::recommend);
    }

    private static void recommend(StandInServer.Request r) throws IOException {
        String[] p = r.path.substring(1).split("/");
        try {
            if (r.path.equals("/api/video/list")) {
                r.json(recommendList(Integer.parseInt(r.param("vi", "0"))).toString());
            } else if (p.length == 4 && p[0].equals("api") && p[1].equals("video") && p[3].equals("play")) {
                long id = Long.parseLong(p[2]);
                JSONObject data = new JSONObject().put("cdn_url", "http://" + HOST + "/api/video/" + id + "/play")
                        .put("extension", "wav").put("duration", 1 + id % 3);
                r.json(new JSONObject().put("errno", 0).put("errmsg", "ok").put("data", data).toString());
            } else {
                r.send(404, "text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException | JSONException e) {
            r.send(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Page vi of the recommended videos; nextPage is empty after the last page. */
    private static JSONObject recommendList(int vi) throws JSONException {
        JSONArray list = new JSONArray();
        for (int n = 1; vi < RECOMMEND_PAGES && n <= RECOMMEND_PAGE; n++) {
            long id = 9000 + vi * RECOMMEND_PAGE + n;
            long author = 100 + id % 7;
            list.put(new JSONObject().put("style", 7).put("id", String.valueOf(id))
                    .put("title", "推荐视频 " + (id - 9000))
                    .put("cover", "http://" + HOST + "/api/video/" + id + "/thumb.png")
                    .put("playCnt", pick(id + "play", 30000))
                    .put("extData", "vid=" + id)
                    .put("fetchUrl", "https://" + RECOMMEND_HOST + "/api/video/" + id + "/play")
                    .put("author", new JSONObject().put("uid", String.valueOf(author)).put("name", "作者" + author)
                            .put("avatar", "http://" + HOST + "/api/user/" + author + "/avatar.png")));
        }
        String next = vi + 1 < RECOMMEND_PAGES ? "https://" + RECOMMEND_HOST + "/api/video/list" : "";
        JSONObject data = new JSONObject().put("backdata", "vi=" + vi).put("nextPage", next).put("list", list);
        return new JSONObject().put("errno", 0).put("errmsg", "ok").put("data", data);
    }

    /** A number from 0 to range-1 that stays the same for the same words. */
    private static int pick(String words, int range) {
        return Math.floorMod(words.hashCode(), range);
    }

    private static void handle(StandInServer.Request r) throws IOException {
        String[] p = r.path.substring(1).split("/");
        try {
            if (r.path.equals("/api/video/list")) {
                r.json(list(r).toString());
            } else if (r.method.equals("POST") && p.length >= 4 && p[0].equals("api")) {
                synchronized (VideoRoutes.class) {
                    r.json(act(p, r.param("userId", ""), r).toString());
                }
            } else if (p.length == 4 && p[0].equals("api") && p[1].equals("video") && p[3].equals("comments")) {
                r.json(comments(Long.parseLong(p[2]), r).toString());
            } else if (p.length == 4 && p[0].equals("api") && p[1].equals("video") && p[3].equals("play")) {
                r.send(200, "audio/wav", media(Long.parseLong(p[2])));
            } else if (p.length == 4 && p[0].equals("api") && (p[1].equals("video") || p[1].equals("user"))
                    && p[3].endsWith(".png")) {
                r.send(200, "image/png", picture(p[1] + p[2]));
            } else {
                r.send(404, "text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException | JSONException e) {
            r.send(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** ids=1,2,3: those videos; otherwise page/size of the list of typeId (0 for other sources). */
    private static JSONObject list(StandInServer.Request r) throws JSONException {
        JSONArray data = new JSONArray();
        int total;
        String ids = r.param("ids", "");
        String userId = r.param("userId", "");
        if (!ids.isEmpty()) {
            for (String id : ids.split(",")) {
                putVideo(data, Long.parseLong(id.trim()), userId);
            }
            total = data.length();
        } else {
            int page = Integer.parseInt(r.param("page", "1"));
            int size = Integer.parseInt(r.param("size", "20"));
            long base = Long.parseLong(r.param("typeId", "0")) * 1000;
            for (int n = (page - 1) * size + 1; n <= Math.min(page * size, LIST_SIZE); n++) {
                putVideo(data, base + n, userId);
            }
            total = LIST_SIZE;
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("total", total).put("data", data);
    }

    /** The video, unless its author deleted it or made it private (then to its author only). */
    private static synchronized void putVideo(JSONArray data, long id, String userId) throws JSONException {
        if (!kept(id).deleted && (kept(id).publicState != 0 || userId.equals(String.valueOf(author(id))))) {
            data.put(video(id, userId));
        }
    }

    /** The video's author: kept from its first answer, the held accounts then newest first by its place id%1000 (see the top). */
    private static synchronized long author(long id) {
        if (kept(id).author == null) {
            List<Long> ids = AccountRoutes.ids();
            kept(id).author = ids.isEmpty() ? 100 + id % 7 : ids.get(ids.size() - 1 - (int) Math.floorMod(id % 1000 - 1, ids.size()));
        }
        return kept(id).author;
    }

    /** The account's nickname, or "用户" and the id. */
    private static String name(long userId) {
        String nickname = AccountRoutes.nickname(userId);
        return nickname == null || nickname.isEmpty() ? "用户" + userId : nickname;
    }

    private static JSONObject video(long id, String userId) throws JSONException {
        String key = String.valueOf(id);
        long author = author(id);
        int topic = pick(key, TOPICS.length);
        return new JSONObject().put("id", id)
                .put("title", "视频 " + id)
                .put("desc", TOPICS[topic] + " · 第 " + id % 1000 + " 个视频")
                .put("authorId", author)
                .put("authorName", name(author))
                .put("authorAvatar", "http://" + HOST + "/api/user/" + author + "/avatar.png")
                .put("thumbUrl", "http://" + HOST + "/api/video/" + id + "/thumb.png")
                .put("previewUrl", "http://" + HOST + "/api/video/" + id + "/thumb.png")
                .put("resKey", Integer.toHexString(key.hashCode()))
                .put("commentCount", commentCount(id))
                .put("likeCount", pick(key + "like", 500) + kept(id).likes.size())
                .put("liked", kept(id).likes.contains(userId))
                .put("hot", String.valueOf(pick(key + "hot", 10000)))
                .put("original", (int) (id % 2))
                .put("publicState", kept(id).publicState)
                .put("reportCount", kept(id).reports)
                .put("topics", new JSONArray().put(new JSONObject().put("id", topic + 1).put("name", TOPICS[topic])));
    }

    private static int commentCount(long id) throws JSONException {
        return allComments(id, "").size();
    }

    /**
     * The video's comments, newest first: those sent to it, then 1 + pick(..) of its own (one an
     * hour back from now), without the deleted ones; likeCount and liked (for userId) with the
     * likes sent.
     */
    private static synchronized List<JSONObject> allComments(long id, String userId) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject sent : kept(id).comments) {
            all.add(new JSONObject(sent.toString()));
        }
        int count = 1 + pick(id + "comments", 12);
        for (int n = 1; n <= count; n++) {
            long user = 200 + (id + n) % 11;
            all.add(new JSONObject().put("id", id * 100 + n)
                    .put("userId", user)
                    .put("avatar", "http://" + HOST + "/api/user/" + user + "/avatar.png")
                    .put("nickname", "用户" + user)
                    .put("time", format.format(new Date(System.currentTimeMillis() - n * 3600_000L)))
                    .put("content", "第 " + n + " 条评论：视频 " + id)
                    .put("likeCount", pick(id + "c" + n, 50)));
        }
        for (Iterator<JSONObject> it = all.iterator(); it.hasNext(); ) {
            JSONObject comment = it.next();
            long commentId = comment.getLong("id");
            if (kept(id).deletedComments.contains(commentId)) {
                it.remove();
                continue;
            }
            Set<String> likes = commentLikes.getOrDefault(commentId, Collections.emptySet());
            comment.put("likeCount", comment.getInt("likeCount") + likes.size()).put("liked", likes.contains(userId));
        }
        return all;
    }

    /** page/size of the video's comments (allComments). */
    private static JSONObject comments(long id, StandInServer.Request r) throws JSONException {
        int page = Integer.parseInt(r.param("page", "1"));
        int size = Integer.parseInt(r.param("size", "20"));
        List<JSONObject> all = allComments(id, r.param("userId", ""));
        JSONArray data = new JSONArray();
        for (int n = (page - 1) * size; n < Math.min(page * size, all.size()); n++) {
            data.put(all.get(n));
        }
        long next = page * size < all.size() ? page + 1 : 0;
        return new JSONObject().put("code", 0).put("msg", "ok").put("total", all.size()).put("nextCursor", next).put("data", data);
    }

    /** What the server keeps of one video's actions. */
    private static class Kept {
        /** its author, from its first answer on */
        Long author;
        int reports;
        int publicState = 1;
        boolean deleted;
        /** the users who like it */
        final Set<String> likes = new HashSet<>();
        /** the comments sent to it, newest first */
        final List<JSONObject> comments = new ArrayList<>();
        final Set<Long> deletedComments = new HashSet<>();
    }

    private static final Map<Long, Kept> kept = new HashMap<>();
    private static final Map<Long, Set<String>> commentLikes = new HashMap<>();
    private static final Map<Long, Integer> commentReports = new HashMap<>();
    /** Sent comments are numbered from here, clear of the videos' own (id*100+n). */
    private static long nextCommentId = 1_000_000_000_000L;

    private static Kept kept(long id) {
        return kept.computeIfAbsent(id, k -> new Kept());
    }

    /**
     * POST /api/video/{id}/report | like (like=1|0) | public (publicState) | delete | comments (content, replyId, atIds);
     * /api/video/{id}/comments/{cid}/delete | like (like=1|0); /api/comment/{cid}/report.
     * The answer: code 0, or a refusal's code and message.
     */
    private static JSONObject act(String[] p, String userId, StandInServer.Request r) throws JSONException {
        if (userId.isEmpty()) {
            return answer(401, "未登录");
        }
        if (p.length == 4 && p[1].equals("comment") && p[3].equals("report")) {
            commentReports.merge(Long.parseLong(p[2]), 1, Integer::sum);
            return answer(0, "ok");
        }
        long id = p[1].equals("video") ? Long.parseLong(p[2]) : 0;
        if (id == 0 || kept(id).deleted) {
            return answer(404, "视频不存在");
        }
        Kept video = kept(id);
        boolean author = userId.equals(String.valueOf(author(id)));
        String action = p.length == 4 ? p[3] : p.length == 6 && p[3].equals("comments") ? p[5] + " comment" : "";
        if (action.equals("report")) {
            video.reports++;
        } else if (action.equals("like")) {
            if (r.param("like", "1").equals("1")) {
                video.likes.add(userId);
            } else {
                video.likes.remove(userId);
            }
        } else if (action.equals("public") || action.equals("delete")) {
            if (!author) {
                return answer(403, "不是视频的作者");
            }
            video.deleted = action.equals("delete");
            video.publicState = Integer.parseInt(r.param("publicState", String.valueOf(video.publicState)));
        } else if (action.equals("comments")) {
            return sendComment(id, userId, r);
        } else if (action.equals("delete comment") || action.equals("like comment")) {
            JSONObject comment = findComment(id, Long.parseLong(p[4]), userId);
            if (comment == null) {
                return answer(404, "评论不存在");
            } else if (action.equals("like comment")) {
                Set<String> likes = commentLikes.computeIfAbsent(comment.getLong("id"), k -> new HashSet<>());
                if (r.param("like", "1").equals("1")) {
                    likes.add(userId);
                } else {
                    likes.remove(userId);
                }
            } else if (author || userId.equals(String.valueOf(comment.getLong("userId")))) {
                video.deletedComments.add(comment.getLong("id"));
            } else {
                return answer(403, "不能删除别人的评论");
            }
        } else {
            return answer(404, "no such action");
        }
        return answer(0, "ok");
    }

    /**
     * A new comment of the user, first in the video's list; replyId names the comment replied to,
     * atIds (comma-separated) the users it mentions.
     */
    private static JSONObject sendComment(long id, String userId, StandInServer.Request r) throws JSONException {
        String content = r.param("content", "");
        if (content.isEmpty()) {
            return answer(400, "评论为空");
        }
        JSONObject comment = new JSONObject().put("id", nextCommentId++).put("userId", Long.parseLong(userId))
                .put("avatar", "http://" + HOST + "/api/user/" + userId + "/avatar.png")
                .put("nickname", name(Long.parseLong(userId)))
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                .put("content", content).put("likeCount", 0);
        JSONObject atUsers = new JSONObject();
        for (String at : r.param("atIds", "").split(",")) {
            if (!at.trim().isEmpty()) {
                atUsers.put(at.trim(), name(Long.parseLong(at.trim())));
            }
        }
        comment.put("atUsers", atUsers);
        JSONObject replied = findComment(id, Long.parseLong(r.param("replyId", "0")), userId);
        if (replied != null) {
            comment.put("replyId", replied.getLong("id")).put("replyNickname", replied.getString("nickname"));
        }
        kept(id).comments.add(0, comment);
        return answer(0, "ok").put("data", comment);
    }

    private static JSONObject findComment(long id, long commentId, String userId) throws JSONException {
        for (JSONObject comment : allComments(id, userId)) {
            if (comment.getLong("id") == commentId) {
                return comment;
            }
        }
        return null;
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The play URL's media: a WAV of silence, one to three seconds long by the id. */
    private static byte[] media(long id) {
        int rate = 8000;
        int samples = rate * (1 + (int) (id % 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + samples, 4);
        for (char c : "WAVEfmt ".toCharArray()) {
            out.write(c);
        }
        le(out, 16, 4);
        le(out, 1, 2);          // PCM
        le(out, 1, 2);          // mono
        le(out, rate, 4);
        le(out, rate, 4);       // bytes per second
        le(out, 1, 2);          // block align
        le(out, 8, 2);          // bits per sample
        for (char c : "data".toCharArray()) {
            out.write(c);
        }
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);     // 8-bit silence
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    /** A small picture in a colour of the name's own. */
    static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((float) (name.hashCode() * 0.618033988749895 % 1), 0.6f, 0.9f); // golden-ratio hues: neighbouring names far apart
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
