// Stand-in paths of the Weibo web API that the share editor posts to: a status is kept under the
// access token that sent it, and the user's timeline lists the statuses kept for that token.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShareRoutes {

    private static final Map<String, List<String>> statuses = new HashMap<>();

    static void register(StandInServer server) {
        server.route("/2/statuses/share.json", ShareRoutes::share);
        server.route("/2/statuses/user_timeline.json", ShareRoutes::timeline);
    }

    private static void share(StandInServer.Request request) throws IOException {
        String token = request.param("access_token", "");
        if (token.isEmpty()) {
            request.send(403, "application/json", "{\"error\":\"invalid_access_token\"}".getBytes("UTF-8"));
            return;
        }
        String text = request.param("status", "");
        synchronized (statuses) {
            statuses.computeIfAbsent(token, key -> new ArrayList<>()).add(text);
        }
        request.json("{\"id\":" + text.hashCode() + ",\"text\":" + StandInServer.quote(text) + "}");
    }

    private static void timeline(StandInServer.Request request) throws IOException {
        StringBuilder list = new StringBuilder();
        synchronized (statuses) {
            for (String text : statuses.getOrDefault(request.param("access_token", ""), new ArrayList<>())) {
                list.append(list.length() == 0 ? "" : ",").append("{\"text\":").append(StandInServer.quote(text)).append('}');
            }
        }
        request.json("{\"statuses\":[" + list + "]}");
    }
}
