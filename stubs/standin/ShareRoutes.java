// Stand-in paths of the Weibo web API that the share editor posts to (a form, or a multipart form
// with a picture "pic"): a status is kept under the access token that sent it, and the user's
// timeline lists the statuses kept for that token, a status with a picture with its address.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShareRoutes {

    /** access token → its statuses, each as its JSON */
    private static final Map<String, List<String>> statuses = new HashMap<>();
    private static final List<byte[]> pictures = new ArrayList<>();

    static void register(StandInServer server) {
        server.route("/2/statuses/share.json", ShareRoutes::share);
        server.route("/2/statuses/user_timeline.json", ShareRoutes::timeline);
        server.route("/2/pic/", request -> {
            String n = request.path.substring("/2/pic/".length()).replaceAll("\\D", "");
            synchronized (statuses) {
                if (n.isEmpty() || Integer.parseInt(n) >= pictures.size()) {
                    request.send(404, "text/plain", ("no picture " + request.path).getBytes("UTF-8"));
                } else {
                    request.send(200, "image/jpeg", pictures.get(Integer.parseInt(n)));
                }
            }
        });
    }

    private static void share(StandInServer.Request request) throws IOException {
        String token = request.param("access_token", "");
        if (token.isEmpty()) {
            request.send(403, "application/json", "{\"error\":\"invalid_access_token\"}".getBytes("UTF-8"));
            return;
        }
        String text = request.param("status", "");
        String status = "{\"text\":" + StandInServer.quote(text);
        synchronized (statuses) {
            if (request.files.containsKey("pic")) {
                pictures.add(request.files.get("pic"));
                status += ",\"original_pic\":\"https://api.weibo.com/2/pic/" + (pictures.size() - 1) + ".jpg\"";
            }
            statuses.computeIfAbsent(token, key -> new ArrayList<>()).add(status + "}");
        }
        request.json("{\"id\":" + text.hashCode() + ",\"text\":" + StandInServer.quote(text) + "}");
    }

    private static void timeline(StandInServer.Request request) throws IOException {
        StringBuilder list = new StringBuilder();
        synchronized (statuses) {
            for (String status : statuses.getOrDefault(request.param("access_token", ""), new ArrayList<>())) {
                list.append(list.length() == 0 ? "" : ",").append(status);
            }
        }
        request.json("{\"statuses\":[" + list + "]}");
    }
}
