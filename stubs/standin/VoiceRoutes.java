// Stand-in path of the calendar app's voice-pack store for the weather alarm: act=121 pages the
// catalogue of voice packs (id and name) by the request's page and size.
package standin;

import java.io.IOException;

class VoiceRoutes {

    /** The store's voice packs; a pack's id is its place in the list, from 1. */
    private static final String[] VOICES = {"标准女声", "标准男声", "童声", "粤语", "四川话", "东北话",
            "播音腔", "温柔女声", "磁性男声", "河南话"};

    static void register(StandInServer server) {
        WeatherRoutes.act("121", VoiceRoutes::voices);
    }

    /** act=121&page=P&size=S: packs P*S+1 .. P*S+S of the store (empty past the end). */
    private static void voices(StandInServer.Request request) throws IOException {
        int page = Math.max(0, parse(request.param("page", "0")));
        int size = Math.max(1, parse(request.param("size", "8")));
        StringBuilder rows = new StringBuilder();
        for (int id = page * size + 1; id <= Math.min(VOICES.length, page * size + size); id++) {
            rows.append(rows.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(id)
                    .append(",\"name\":").append(StandInServer.quote(VOICES[id - 1]))
                    .append("}");
        }
        request.json("{\"Result\":{\"total\":" + VOICES.length + ",\"voices\":[" + rows + "]}}");
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
