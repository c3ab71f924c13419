// Stand-in paths of the news and information backends:
// - the Sohu plugin host's update server (api.newsapp.example /api/client/sdkupgrade.go): one
//   update entry for each plugin the request names, with the plugin file on api.k.sohu.com;
// - Sohu's channel news (api.k.sohu.com /api/channel/v5/news.go): pages of num articles of the
//   channel asked for, 45 in all (a page with fewer than num articles is the last), named after
//   that channel, with the list of channels for the plugin's channel bar; and each article's page
//   (/news/ID.html);
// - the app's information and news lists on api.weather.example: the channel list
//   (/api/information/channels), a channel's pages of cards (/api/information/list and
//   /api/news/list, "nextPage" until the third page), a news tab's web page (its address on
//   /api/news/channel, the page on /news/channel.html, its articles on /news/N.html?channelId=),
//   the waterfall list (/api/pinterest/list) and the life-service groups (/api/life/services);
// - the More tab's "my page" items (act=122 on the app's /api/ path, tq.calendarhost.example),
//   each with its logo and the first of each group with a "new" corner badge shown once, and those
//   images (/api/life/icon?id=ID&size=N, a square in a colour of the id's own).
// Each answer is made from the request's own values: the channel, page and sizes asked for.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class NewsRoutes {

    static final String APP = "http://api.weather.example";
    static final int SOHU_ARTICLES = 45;
    static final int PAGES = 3;
    static final int CARDS_PER_PAGE = 10;
    /** Sohu's news channels, by channel id (from 1). */
    private static final String[] SOHU_CHANNELS = {"要闻", "推荐", "娱乐", "体育", "财经", "科技"};
    /** Information channels: id, name. */
    private static final String[][] CHANNELS = {{"hot", "热点"}, {"life", "生活"}, {"health", "健康"}};
    /** Life-service groups: group name, then service name and the cAct it opens. */
    private static final String[][] SERVICES = {
            {"出行", "天气资讯", "603", "今日热点", "602"},
            {"生活", "生活工具", "502", "更多服务", "521"},
    };

    static void register(StandInServer server) {
        server.route("/api/client/sdkupgrade.go", NewsRoutes::sdkUpgrade);
        // The body is only the word "plugin" and the path as text, not a jar (a zip archive) as
        // the content type and the .jar names in sdkUpgrade say.
        server.route("/plugins/", request -> request.send(200, "application/java-archive",
                ("plugin " + request.path).getBytes(StandardCharsets.UTF_8)));
        server.route("/api/channel/v5/news.go", NewsRoutes::sohuNews);
        server.route("/news/", NewsRoutes::article);
        server.route("/api/information/channels", NewsRoutes::channels);
        server.route("/api/information/list", NewsRoutes::cards);
        server.route("/api/news/list", NewsRoutes::cards);
        server.route("/api/news/channel", request -> request.json("{\"url\":" + StandInServer.quote(
                APP + "/news/channel.html?channelId=" + java.net.URLEncoder.encode(request.param("channelId", "hot"), "UTF-8")) + "}"));
        server.route("/news/channel.html", NewsRoutes::channelPage);
        server.route("/api/pinterest/list", NewsRoutes::pinterest);
        server.route("/api/life/services", NewsRoutes::lifeServices);
        WeatherRoutes.act("122", NewsRoutes::myPage);
        server.route("/api/life/icon", NewsRoutes::icon);
    }

    /** plugins=[{"pluginName":..,"verCode":N}]: the next version of each, served from api.k.sohu.com. */
    private static void sdkUpgrade(StandInServer.Request request) throws IOException {
        Matcher m = Pattern.compile("\"pluginName\"\\s*:\\s*\"([^\"]+)\"\\s*,\\s*\"verCode\"\\s*:\\s*(\\d+)")
                .matcher(request.param("plugins", "[]"));
        int sdkVer = Integer.parseInt(request.param("sdkVer", "0").replaceAll("\\D", "0"));
        StringBuilder out = new StringBuilder("[");
        while (m.find()) {
            String name = m.group(1);
            if (out.length() > 1) {
                out.append(',');
            }
            out.append("{\"pluginName\":").append(StandInServer.quote(name))
                    .append(",\"verCode\":").append(Integer.parseInt(m.group(2)) + 1)
                    .append(",\"netType\":0,\"minSdkVer\":").append(sdkVer)
                    .append(",\"url\":").append(StandInServer.quote("http://api.k.sohu.com/plugins/"
                            + name.substring(name.lastIndexOf('.') + 1) + ".jar"))
                    .append(",\"md5\":\"\"}");
        }
        request.json(out.append(']').toString());
    }

    /** channelId, num, page: that page of the channel's articles. */
    private static void sohuNews(StandInServer.Request request) throws IOException {
        int channel = Integer.parseInt(request.param("channelId", "1"));
        if (channel < 1 || channel > SOHU_CHANNELS.length) {
            request.send(404, "text/plain", ("no channel " + channel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = SOHU_CHANNELS[channel - 1];
        int num = Math.max(1, Integer.parseInt(request.param("num", "20")));
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        StringBuilder articles = new StringBuilder();
        for (int i = (page - 1) * num; i < Math.min(page * num, SOHU_ARTICLES); i++) {
            long id = channel * 100000L + i + 1;
            if (articles.length() > 0) {
                articles.append(',');
            }
            articles.append("{\"newsId\":").append(id).append(",\"adType\":0,\"title\":")
                    .append(StandInServer.quote(name + " 第" + (i + 1) + "条"))
                    .append(",\"media\":\"搜狐新闻\",\"link\":").append(StandInServer.quote("http://api.k.sohu.com/news/" + id + ".html"))
                    .append(",\"description\":").append(StandInServer.quote(name + "第" + page + "页"))
                    .append(",\"pics\":[]}");
        }
        StringBuilder channels = new StringBuilder();
        for (int i = 0; i < SOHU_CHANNELS.length; i++) {
            channels.append(i == 0 ? "" : ",").append("{\"channelId\":").append(i + 1)
                    .append(",\"name\":").append(StandInServer.quote(SOHU_CHANNELS[i])).append('}');
        }
        String p1 = request.param("p1", "p1-" + channel);
        request.json("{\"channelId\":" + channel + ",\"channelName\":" + StandInServer.quote(name) + ",\"p1\":" + StandInServer.quote(p1)
                + ",\"channels\":[" + channels + "],\"articles\":[" + articles + "]}");
    }

    private static void channels(StandInServer.Request request) throws IOException {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < CHANNELS.length; i++) {
            if (i > 0) {
                items.append(',');
            }
            items.append("{\"title\":").append(StandInServer.quote(CHANNELS[i][1]))
                    .append(",\"act\":").append(StandInServer.quote(APP + "/api/information/list?channel=" + CHANNELS[i][0]))
                    .append(",\"selected\":").append(i == 0).append('}');
        }
        request.json("{\"title\":\"资讯\",\"items\":[" + items + "]}");
    }

    private static String channelName(String id) {
        for (String[] channel : CHANNELS) {
            if (channel[0].equals(id)) {
                return channel[1];
            }
        }
        return id;
    }

    /** channel, page (1 when absent): a page of cards, with nextPage until the last page. */
    private static void cards(StandInServer.Request request) throws IOException {
        String channel = request.param("channel", "hot");
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        String name = channelName(channel);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < CARDS_PER_PAGE; i++) {
            int n = (page - 1) * CARDS_PER_PAGE + i + 1;
            if (i > 0) {
                items.append(',');
            }
            items.append("{\"title\":").append(StandInServer.quote(name + "资讯 " + n))
                    .append(",\"body\":").append(StandInServer.quote(name + "第" + page + "页"))
                    .append(",\"style\":").append(n % 4)
                    .append(",\"act\":").append(StandInServer.quote(APP + "/api/news/list?channel=" + channel + "&item=" + n + "&cAct=602"))
                    .append('}');
        }
        String next = page < PAGES ? APP + request.path + "?channel=" + channel + "&page=" + (page + 1) : "";
        request.json("{\"title\":" + StandInServer.quote(name) + ",\"items\":[" + items + "],\"nextPage\":"
                + StandInServer.quote(next) + "}");
    }

    /** channelId: a news tab's web page, the channel's first page of articles, each linking to its page. */
    private static void channelPage(StandInServer.Request request) throws IOException {
        String name = channelName(request.param("channelId", "hot"));
        StringBuilder items = new StringBuilder();
        for (int n = 1; n <= CARDS_PER_PAGE; n++) {
            items.append("<li><a href=\"").append(APP).append("/news/").append(n).append(".html?channelId=")
                    .append(request.param("channelId", "hot")).append("\">")
                    .append(name).append("资讯 ").append(n).append("</a></li>");
        }
        request.send(200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>" + name
                + "</h1><ul>" + items + "</ul></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** /news/N.html: article N, with channelId (a news tab's page links so) its channel and title. */
    private static void article(StandInServer.Request request) throws IOException {
        String n = request.path.replaceAll("\\D", "");
        String channel = channelName(request.param("channelId", ""));
        String title = channel.isEmpty() ? n : channel + "资讯 " + n;
        request.send(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><p>" + channel
                + "</p><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** page (1 when absent): a page of picture cards of the waterfall list. */
    private static void pinterest(StandInServer.Request request) throws IOException {
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < CARDS_PER_PAGE; i++) {
            int n = (page - 1) * CARDS_PER_PAGE + i + 1;
            if (i > 0) {
                items.append(',');
            }
            items.append("{\"title\":").append(StandInServer.quote("图集 " + n))
                    .append(",\"style\":3,\"act\":").append(StandInServer.quote(APP + "/api/news/list?item=" + n + "&cAct=602"))
                    .append('}');
        }
        String next = page < PAGES ? APP + "/api/pinterest/list?page=" + (page + 1) : "";
        request.json("{\"title\":\"图集\",\"items\":[" + items + "],\"nextPage\":" + StandInServer.quote(next) + "}");
    }

    private static String serviceAct(String cAct, String name) throws IOException {
        switch (cAct) {
            case "603":
                return APP + "/api/information/channels?cAct=603";
            case "521":
                return APP + "/api/life/services?cAct=521";
            default:
                return APP + "/api/news/list?channel=" + java.net.URLEncoder.encode(name, "UTF-8") + "&cAct=" + cAct;
        }
    }

    private static void lifeServices(StandInServer.Request request) throws IOException {
        StringBuilder groups = new StringBuilder();
        for (int g = 0; g < SERVICES.length; g++) {
            StringBuilder items = new StringBuilder();
            for (int i = 1; i + 1 < SERVICES[g].length; i += 2) {
                if (items.length() > 0) {
                    items.append(',');
                }
                items.append("{\"title\":").append(StandInServer.quote(SERVICES[g][i]))
                        .append(",\"act\":").append(StandInServer.quote(serviceAct(SERVICES[g][i + 1], SERVICES[g][i])))
                        .append(",\"eventKey\":\"230110\",\"eventLabel\":").append(StandInServer.quote(SERVICES[g][i]))
                        .append('}');
            }
            if (g > 0) {
                groups.append(',');
            }
            groups.append("{\"title\":").append(StandInServer.quote(SERVICES[g][0])).append(",\"items\":[").append(items).append("]}");
        }
        request.json("{\"title\":\"生活服务\",\"groups\":[" + groups + "]}");
    }

    private static String iconUrl(String id, int size) {
        return APP + "/api/life/icon?id=" + id + "&size=" + size;
    }

    /** A "new" corner badge, shown for the given number of visits. */
    private static String corner(int times) {
        return ",\"corner\":{\"icon\":" + StandInServer.quote(iconUrl("new", 24)) + ",\"times\":" + times + "}";
    }

    /** act=122: the More tab's service grid (type 5000) and its "more" entry (type 5400). */
    private static void myPage(StandInServer.Request request) throws IOException {
        StringBuilder grid = new StringBuilder();
        StringBuilder more = new StringBuilder();
        int n = 0;
        for (String[] group : SERVICES) {
            for (int i = 1; i + 1 < group.length; i += 2) {
                if (grid.length() > 0) {
                    grid.append(',');
                    more.append(',');
                }
                n++;
                String title = StandInServer.quote(group[i]);
                String act = StandInServer.quote(serviceAct(group[i + 1], group[i]));
                String logo = StandInServer.quote(iconUrl("s" + n, 96));
                grid.append("{\"id\":\"s").append(n).append("\",\"title\":").append(title).append(",\"act\":").append(act)
                        .append(",\"logo\":").append(logo).append(i == 1 ? corner(1) : "").append('}');
                more.append("{\"title\":").append(title).append(",\"act\":").append(act).append(",\"icon\":").append(logo).append('}');
            }
        }
        request.json("{\"items\":[{\"type\":5000,\"title\":{\"name\":\"常用服务\"},\"items\":[" + grid + "]},"
                + "{\"type\":5400,\"id\":\"more\",\"act\":" + StandInServer.quote(serviceAct("521", "")) + corner(3)
                + ",\"items\":[" + more + "]}]}");
    }

    /** id, size: a square picture of size pixels (1..512) in a colour of the id's own. */
    private static void icon(StandInServer.Request request) throws IOException {
        String id = request.param("id", "");
        int size;
        try {
            size = Math.max(1, Math.min(512, Integer.parseInt(request.param("size", "96"))));
        } catch (NumberFormatException e) {
            size = 96;
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((float) (id.hashCode() * 0.618033988749895 % 1), 0.6f, 0.9f)); // golden-ratio hues: neighbouring ids far apart
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        request.send(200, "image/png", out.toByteArray());
    }
}
