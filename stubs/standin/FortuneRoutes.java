// Stand-in path of the personal fortune server (host tq.app-backend.example): the today-fortune
// request (/api/yunshi/basic, read by TodayFortuneRequest into TodayFortuneResult). Its JSON body
// names the person (name, birthday, hour, sex, love, job); the stars, the description and the lucky
// direction, numbers and colour follow from those values and today's date.
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Serves only the fortune path and answers 404 to any other. Stars and lucky values are hashes of
 * the person's fields plus today's date, so they repeat within a day. A body without a parseable
 * personal object gives 400 with the exception text.
 */
class FortuneRoutes {

    static final String HOST = "tq.app-backend.example";
    private static final String[] DIRECTIONS = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};
    private static final String[][] COLORS = {{"红色", "#e53935"}, {"黄色", "#fdd835"}, {"绿色", "#43a047"},
            {"蓝色", "#1e88e5"}, {"紫色", "#8e24aa"}, {"白色", "#ffffff"}};
    private static final String[] WORDS = {"", "低迷", "平平", "尚可", "顺利", "极佳"};

    static void register(StandInServer server) {
        server.host(HOST, FortuneRoutes::handle);
    }

    private static void handle(StandInServer.Request r) throws IOException {
        if (!r.path.equals("/api/yunshi/basic")) {
            r.send(404, "text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONObject person = new JSONObject(new String(r.body, StandardCharsets.UTF_8)).getJSONObject("personal");
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            String who = person.optString("name") + person.optString("birthday") + person.optInt("hour")
                    + person.optString("sex") + person.optString("love") + person.optString("job") + today;
            int job = star(who + "job"), love = star(who + "love"), money = star(who + "money");
            int whole = (job + love + money + 1) / 3;
            String describe = person.optString("name") + "今日运势" + WORDS[whole] + "：工作" + WORDS[job]
                    + "，感情" + WORDS[love] + "，财运" + WORDS[money] + "。";
            String[] color = COLORS[Math.floorMod(who.hashCode(), COLORS.length)];
            JSONObject basic = new JSONObject().put("describe", describe).put("jobStar", job)
                    .put("loveStar", love).put("moneyStar", money).put("wholeStar", whole);
            JSONObject lucky = new JSONObject().put("direction", DIRECTIONS[Math.floorMod((who + "dir").hashCode(), 8)])
                    .put("numbers", (1 + Math.floorMod((who + "n1").hashCode(), 9)) + "," + (1 + Math.floorMod((who + "n2").hashCode(), 9)))
                    .put("color", new JSONObject().put("name", color[0]).put("code", color[1]));
            JSONObject result = new JSONObject().put("act", "basic").put("basic", basic).put("lucky", lucky);
            r.json(new JSONObject().put("result", result).put("reqid", Integer.toHexString(who.hashCode())).toString());
        } catch (Exception e) {
            r.send(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 1..5 stars that stay the same for the same words. */
    private static int star(String words) {
        return 1 + Math.floorMod(words.hashCode(), 5);
    }
}
