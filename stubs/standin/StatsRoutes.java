// Stand-in paths of the statistics servers: the short tracking links that the information pages
// ping (short.example, stats.example) are answered with no content; the TMAnalytics
// server (stat.example) registers a terminal (/action/commonaction/7, a TerminalID made from the
// device values sent) and takes the uploads of a registered terminal (/action/commonaction/5,
// answering how many items it got).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

class StatsRoutes {

    static void register(StandInServer server) {
        server.host("short.example", r -> r.send(204, "text/plain", new byte[0]));
        server.host("stats.example", r -> r.send(204, "text/plain", new byte[0]));
        server.host("stat.example", StatsRoutes::analytics);
    }

    private static void analytics(StandInServer.Request r) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            if (r.path.equals("/action/commonaction/7")) {
                String device = body.optString("Duid") + body.optString("Imei") + body.optString("Pid") + body.optString("SupPhone");
                r.json(new JSONObject().put("code", 0)
                        .put("TerminalID", UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString()).toString());
            } else if (r.path.equals("/action/commonaction/5")) {
                String terminal = r.header("TerminalID");
                r.json(terminal == null || terminal.isEmpty() ? "{\"code\":1,\"msg\":\"unknown terminal\"}"
                        : new JSONObject().put("code", 0).put("count", body.getJSONArray("items").length()).toString());
            } else {
                r.send(404, "text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            r.send(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
