// Stand-in paths of the calendar app's weather server (api.weather.example and its share host):
// the weather of a city (act=101, with the card's 24 hours, living indexes and news list; the
// located entry's at the city nearest to its position), the
// living-index (102), air-quality (103) and tip (104) details, the warnings of a city (105), the
// multi-day detail (106), the city search (108) and the share texts (116, with each share's page
// on /share/). Each detail carries an ad banner of its own.
// Other areas' acts on the same "/api/" path join through WeatherRoutes.act(...).
// Each answer is made from the request's own values: the city code and name asked for, the day.
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherRoutes {

    private static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "小雪"};
    /** The national weather phenomenon code of each of WEATHERS, which the app's icons are drawn by. */
    private static final int[] CODES = {0, 1, 2, 7, 8, 4, 14};
    private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final String[] WARNING_KINDS = {"大风", "寒潮", "大雾", "暴雨"};
    private static final String[] AIR_TEXTS = {"优", "良", "轻度污染", "中度污染", "重度污染"};
    private static final String[] AIR_COLORS = {"#4cc25f", "#f5d23c", "#f39c3c", "#e7463c", "#9b3c9b"};
    /** City table (the search and the located city): code, name, province, latitude, longitude. */
    private static final String[][] CITIES = {
            {"101010100", "北京", "北京", "39.90", "116.41"}, {"101020100", "上海", "上海", "31.23", "121.47"},
            {"101190101", "南京", "江苏", "32.06", "118.80"}, {"101190401", "苏州", "江苏", "31.30", "120.59"},
            {"101190201", "无锡", "江苏", "31.49", "120.31"},
            {"101210101", "杭州", "浙江", "30.27", "120.16"}, {"101210401", "宁波", "浙江", "29.87", "121.55"},
            {"101280101", "广州", "广东", "23.13", "113.26"}, {"101280601", "深圳", "广东", "22.54", "114.06"},
            {"101230101", "福州", "福建", "26.07", "119.30"}, {"101230201", "厦门", "福建", "24.48", "118.09"},
    };
    /** The pseudo-code of the located entry, which asks with its position (lat, lng). */
    private static final String LOCATED = "000000000";

    private static final Map<String, StandInServer.Route> ACTS = new HashMap<>();

    static void register(StandInServer server) {
        act("101", WeatherRoutes::weather);
        act("102", WeatherRoutes::indexDetail);
        act("103", WeatherRoutes::pmDetail);
        act("104", WeatherRoutes::tipDetail);
        act("105", WeatherRoutes::warnings);
        act("106", WeatherRoutes::days);
        act("108", WeatherRoutes::citySearch);
        act("116", WeatherRoutes::shareText);
        server.route("/share/", WeatherRoutes::sharePage);
        server.route("/api/", request -> {
            StandInServer.Route route = ACTS.get(request.param("act", ""));
            if (route == null) {
                request.send(404, "text/plain", ("no stand-in for act " + request.param("act", "")).getBytes("UTF-8"));
            } else {
                route.handle(request);
            }
        });
    }

    /** Adds an act of the "/api/?act=N" path. */
    public static void act(String act, StandInServer.Route route) {
        ACTS.put(act, route);
    }

    /** A number from 0 to range-1 that stays the same for the same words. */
    private static int pick(String words, int range) {
        return Math.floorMod(words.hashCode(), range);
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /** The city asked for; for the located entry the table's city nearest to its position ("" without one). */
    private static String city(StandInServer.Request request) {
        String city = request.param("city", "");
        if (!city.equals(LOCATED)) {
            return city;
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(request.param("lat", "0"));
            lng = Double.parseDouble(request.param("lng", "0"));
        } catch (NumberFormatException e) {
            return "";
        }
        double nearest = Double.MAX_VALUE;
        for (String[] row : CITIES) {
            double dy = lat - Double.parseDouble(row[3]);
            double dx = (lng - Double.parseDouble(row[4])) * Math.cos(Math.toRadians(lat));
            if ((lat != 0 || lng != 0) && dx * dx + dy * dy < nearest) {
                nearest = dx * dx + dy * dy;
                city = row[0];
            }
        }
        return city.equals(LOCATED) ? "" : city;
    }

    /** The city's name: the one asked for, else the search table's, else the code itself. */
    private static String cityName(StandInServer.Request request) {
        String name = request.param("cityName", "");
        if (!name.isEmpty()) {
            return name;
        }
        for (String[] row : CITIES) {
            if (row[0].equals(city(request))) {
                return row[1];
            }
        }
        return city(request);
    }

    private static int low(String city, int offset) {
        return -5 + pick(city, 20) + pick(city + day(offset), 5);
    }

    private static int code(String city, int offset) {
        return pick(city + day(offset) + "w", WEATHERS.length);
    }

    private static int aqi(String city) {
        return 20 + pick(city + day(0) + "aqi", 230);
    }

    private static int airLevel(int aqi) {
        return aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : 4;
    }

    private static String q(String text) {
        return StandInServer.quote(text);
    }

    /**
     * act=101: the weather JSON read by CityWeatherInfo.setCityJson, with the city it is for (the
     * located entry's city at its position; no answer without a position); days[0] is yesterday.
     */
    private static void weather(StandInServer.Request request) throws IOException {
        String city = city(request);
        if (city.isEmpty() && request.param("city", "").equals(LOCATED)) {
            request.send(400, "text/plain", "no position".getBytes("UTF-8"));
            return;
        }
        StringBuilder days = new StringBuilder();
        for (int i = -1; i <= 5; i++) {
            int low = low(city, i);
            days.append(i == -1 ? "" : ",")
                    .append("{\"date\":").append(q(day(i)))
                    .append(",\"weather\":").append(q(WEATHERS[code(city, i)]))
                    .append(",\"daycode\":").append(CODES[code(city, i)])
                    .append(",\"nightcode\":").append(CODES[code(city, i)])
                    .append(",\"daytemp\":").append(q(String.valueOf(low + 8)))
                    .append(",\"nighttemp\":").append(q(String.valueOf(low))).append('}');
        }
        int aqi = aqi(city);
        int now = low(city, 0) + 5;
        StringBuilder warning = new StringBuilder();
        if (pick(city + day(0) + "warn", 3) == 0) {
            warning.append(warningJson(city, 0));
        }
        request.json("{\"cityCode\":" + q(city) + ",\"cityName\":" + q(cityName(request)) + ",\"sysdate\":" + q(day(0) + " " + new SimpleDateFormat("HH:00:00", Locale.CHINA).format(new java.util.Date()))
                + ",\"gmt\":\"8\""
                + ",\"now\":{\"weather\":" + q(WEATHERS[code(city, 0)]) + ",\"code\":" + CODES[code(city, 0)]
                + ",\"temp\":" + q(String.valueOf(now)) + ",\"sd\":\"" + (30 + pick(city + "sd", 60)) + "%\""
                + ",\"uv\":\"弱\",\"wind\":" + q(WINDS[pick(city + day(0), WINDS.length)] + (1 + pick(city, 4)) + "级")
                + ",\"sunrise\":\"07:00\",\"sunset\":\"17:00\"}"
                + ",\"days\":[" + days + "]"
                + ",\"pm\":{\"gov\":{\"aqi\":" + aqi + ",\"level\":" + airLevel(aqi) + ",\"text\":" + q(AIR_TEXTS[airLevel(aqi)]) + "}}"
                + ",\"warning\":[" + warning + "]"
                + ",\"hours\":" + hours(city) + ",\"guide\":" + guide(request, warning.length() > 0)
                + ",\"news\":" + news(city) + "}");
    }

    /** The weather card's 24 hours from this hour (HoursWeatherEntity): type 1 an hour, 2 sunrise, 3 sunset; dayType 0 day, 1 night. */
    private static String hours(String city) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        StringBuilder items = new StringBuilder();
        int today = at.get(Calendar.DAY_OF_YEAR);
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        for (int h = 0; h < 24; h++) {
            int hour = at.get(Calendar.HOUR_OF_DAY);
            int offset = at.get(Calendar.DAY_OF_YEAR) == today ? 0 : 1;
            // warmest at 14:00, coolest twelve hours away
            int distance = Math.abs(hour - 14);
            int temp = low(city, offset) + Math.round(8f * (12 - Math.min(distance, 24 - distance)) / 12);
            lowest = Math.min(lowest, temp);
            highest = Math.max(highest, temp);
            int climate = CODES[code(city, offset)];
            boolean day = hour >= 7 && hour < 17;
            items.append(items.length() == 0 ? "" : ",").append(hourItem(1, time.format(at.getTime()), hour + ":00", temp, day, climate));
            if (h > 0 && (hour == 7 || hour == 17)) {
                items.append(',').append(hourItem(hour == 7 ? 2 : 3, time.format(at.getTime()), hour == 7 ? "日出" : "日落", temp, day, climate));
            }
            at.add(Calendar.HOUR_OF_DAY, 1);
        }
        return "{\"type\":300,\"title\":\"24小时预报\",\"gmt\":8,\"temp\":{\"low\":" + lowest + ",\"height\":" + highest
                + "},\"items\":[" + items + "]}";
    }

    private static String hourItem(int type, String time, String name, int temp, boolean day, int climate) {
        return "{\"type\":" + type + ",\"time\":" + q(time) + ",\"name\":" + q(name) + ",\"temp\":" + temp
                + ",\"dayType\":" + (day ? 0 : 1) + ",\"climate\":" + climate + "}";
    }

    /** The weather card's living indexes (LivingEntity), each opening its detail (act=102, cAct 2); a warning item when the city has one. */
    private static String guide(StandInServer.Request request, boolean warned) {
        String city = city(request);
        StringBuilder items = new StringBuilder();
        for (String type : new String[]{"ys", "cy", "clxx"}) {
            String[] index = index(type, city);
            items.append(items.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(q(type)).append(",\"text\":").append(q(index[0]))
                    .append(",\"textDetail\":").append(q(index[1])).append(",\"icon\":\"\",\"bgImg\":\"\"")
                    .append(",\"act\":").append(q("http://api.weather.example/api/?act=102&cAct=2&city=" + city + "&type=" + type)).append('}');
        }
        if (warned) {
            items.append(",{\"id\":\"warning\",\"text\":\"预警\",\"textDetail\":").append(q(WARNING_KINDS[pick(city + day(0) + 0, WARNING_KINDS.length)]))
                    .append(",\"icon\":\"\",\"bgImg\":\"\",\"warning\":{\"items\":[{\"weatherno\":\"0").append(pick(city + day(0) + 0, WARNING_KINDS.length) + 1)
                    .append("\"}]},\"act\":").append(q("http://api.weather.example/api/?act=105&cAct=6&city=" + city)).append('}');
        }
        return "{\"type\":400,\"items\":[" + items + "]}";
    }

    /** The weather card's news list (NewsListEntity): its first page and channels on the news paths. */
    private static String news(String city) {
        return "{\"type\":701,\"fetchUrl\":" + q(NewsRoutes.APP + "/api/news/list?channel=hot&city=" + city)
                + ",\"baiduNewsTab\":[{\"title\":\"热点\",\"default_item\":true},{\"title\":\"生活\",\"channelId\":\"life\"}]}";
    }

    /** The shared head of the three details: city, today's weather, tomorrow, and the detail's ad slot. */
    private static String detailHead(StandInServer.Request request, String title) {
        String city = city(request);
        int low = low(city, 0);
        int lowTomorrow = low(city, 1);
        return "\"cityCode\":" + q(city) + ",\"cityName\":" + q(cityName(request))
                + ",\"weather\":" + q(WEATHERS[code(city, 0)])
                + ",\"temperature\":" + q(low + "~" + (low + 8) + "℃")
                + ",\"publishTime\":" + q(day(0) + " 08:00发布")
                + ",\"bgImage\":\"\""
                + ",\"tomorrow\":" + q("明天 " + WEATHERS[code(city, 1)] + " " + lowTomorrow + "~" + (lowTomorrow + 8) + "℃")
                + ",\"acquired\":" + q("数据采集于" + day(0))
                + ",\"ads\":" + detailAds(request, title);
    }

    /**
     * The detail's ad slot (one banner about the city and the detail asked for, which its close
     * button hides for a day: expireln seconds), in the fields
     * that Gson maps onto AdPlaceInfo and AdItem; its picture and landing page are the ad server's.
     */
    private static String detailAds(StandInServer.Request request, String title) {
        String slot = "detail_" + request.param("act", "");
        String code = slot + "_" + city(request);
        return "[{\"id\":" + q(slot) + ",\"placeId\":" + q(slot) + ",\"title\":" + q(title) + ",\"style\":1,\"src\":1,\"expireln\":86400"
                + ",\"adItemList\":[{\"id\":" + q(code) + ",\"title\":" + q(cityName(request) + " " + title)
                + ",\"logo\":" + q("http://" + AdRoutes.HOST + "/api/adsdk/image?w=640&h=160&adCode=" + code)
                + ",\"act\":" + q("http://" + AdRoutes.HOST + "/api/adsdk/landing?adCode=" + code + "&cAct=4")
                + ",\"width\":640,\"height\":160}]}]";
    }

    /** The title, value and advice of a living index of the city (umbrella, dressing, ... by the type). */
    private static String[] index(String type, String city) {
        int rain = code(city, 0);
        boolean wet = rain >= 3 && rain <= 5;
        int low = low(city, 0);
        switch (type) {
            case "cy":
                return new String[]{"穿衣指数", low < 0 ? "寒冷" : low < 10 ? "较冷" : low < 20 ? "舒适" : "炎热",
                        "最低气温" + low + "℃，" + (low < 10 ? "建议穿羽绒服或厚外套。" : "建议穿薄外套或长袖衬衫。")};
            case "clxx":
                return new String[]{"出行限行", "尾号" + (pick(city + day(0), 5) + 1) + "和" + (pick(city + day(0), 5) + 6),
                        day(0) + "限行尾号"};
            default:
                return new String[]{"雨伞指数", wet ? "带伞" : "不带伞",
                        "今天" + WEATHERS[rain] + "，" + (wet ? "出门请带上雨伞。" : "出门无需带伞。")};
        }
    }

    /** act=102&type=T: one living index of the city (umbrella, dressing, ... by the type asked for). */
    private static void indexDetail(StandInServer.Request request) throws IOException {
        String city = city(request);
        String type = request.param("type", "ys");
        String[] index = index(type, city);
        String title = index[0];
        String text = index[1];
        String info = index[2];
        request.json("{" + detailHead(request, title) + ",\"type\":" + q(type) + ",\"title\":" + q(title)
                + ",\"text\":" + q(text) + ",\"info\":" + q(info) + ",\"iconUrl\":\"\",\"jumpUrl\":\"\"}");
    }

    /** act=103: the air quality of the city, one item for today and one for tomorrow's forecast. */
    private static void pmDetail(StandInServer.Request request) throws IOException {
        String city = city(request);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            int aqi = i == 0 ? aqi(city) : 20 + pick(city + day(1) + "aqi", 230);
            int level = airLevel(aqi);
            items.append(i == 0 ? "" : ",")
                    .append("{\"colorHex\":").append(q(AIR_COLORS[level]))
                    .append(",\"endValue\":").append(q(String.valueOf(aqi)))
                    .append(",\"airText\":").append(q((i == 0 ? "今天 " : "明天 ") + AIR_TEXTS[level]))
                    .append(",\"air1\":").append(q("PM2.5 " + aqi * 7 / 10))
                    .append(",\"air2\":").append(q("PM10 " + aqi * 9 / 10))
                    .append(",\"air3\":").append(q("SO2 " + (3 + pick(city + i, 20))))
                    .append(",\"air4\":").append(q("NO2 " + (10 + pick(city + i + "n", 40))))
                    .append(",\"text\":").append(q(level <= 1 ? "空气不错，适合户外活动。" : "空气较差，减少户外活动。"))
                    .append(",\"publishTime\":").append(q(day(i) + " 08:00发布")).append('}');
        }
        request.json("{" + detailHead(request, "空气质量") + ",\"items\":[" + items + "]}");
    }

    /** act=104: the dressing tip of the city, a page for each gender. */
    private static void tipDetail(StandInServer.Request request) throws IOException {
        String city = city(request);
        int low = low(city, 0);
        String text = low < 0 ? "天寒地冻，注意保暖。" : low < 10 ? "早晚较凉，添件外套。" : "天气温和，穿着舒适。";
        request.json("{" + detailHead(request, "穿衣提示") + ",\"key\":" + q(city) + ",\"text\":" + q(text) + ",\"imageUrl\":\"\""
                + ",\"options\":[{\"gender\":\"female\",\"imageUrl\":\"\",\"jumpUrl\":\"\"},"
                + "{\"gender\":\"male\",\"imageUrl\":\"\",\"jumpUrl\":\"\"}]}");
    }

    /** The city's warning i of today: its kind, colour and hash. */
    private static String[] warning(String city, int i) {
        String[] colors = {"蓝色", "黄色", "橙色", "红色"};
        return new String[]{WARNING_KINDS[pick(city + day(0) + i, WARNING_KINDS.length)],
                colors[pick(city + day(0) + "c" + i, colors.length)], Integer.toHexString((city + day(0) + i).hashCode())};
    }

    private static String warningJson(String city, int i) {
        String[] warning = warning(city, i);
        String kind = warning[0];
        String color = warning[1];
        return "{\"weather\":" + q(kind) + ",\"color\":" + q(color)
                + ",\"content\":" + q(day(0) + "发布" + kind + color + "预警")
                + ",\"no\":" + q(String.valueOf(i + 1)) + ",\"guide\":" + q("注意防范" + kind)
                + ",\"time\":" + q(day(0) + " 08:00") + ",\"hash\":" + q(warning[2]) + "}";
    }

    private static int warningCount(String city) {
        return 1 + pick(city + day(0) + "count", 2);
    }

    /** act=105: the city's warnings, {"warning":[...]} as WarningInfo reads each one. */
    private static void warnings(StandInServer.Request request) throws IOException {
        String city = city(request);
        int count = warningCount(city);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append(warningJson(city, i));
        }
        request.json("{\"cityCode\":" + q(city) + ",\"cityName\":" + q(cityName(request)) + ",\"warning\":[" + list + "]}");
    }

    /**
     * act=106&city=C[&date=yyyy-MM-dd]: the multi-day detail, a tab for each of five days from
     * today; the day asked for (today without one) is "selected" and carries its content.
     */
    private static void days(StandInServer.Request request) throws IOException {
        String city = city(request);
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            boolean selected = request.param("date", day(0)).equals(day(i));
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, i);
            int low = low(city, i);
            int aqi = 20 + pick(city + day(i) + "aqi", 230);
            String act = "http://api.weather.example/api/?act=106&city=" + city + "&date=" + day(i);
            list.append(i == 0 ? "" : ",")
                    .append("{\"act\":").append(q(act))
                    .append(",\"dateName\":").append(q(i == 0 ? "今天" : weekdays[date.get(Calendar.DAY_OF_WEEK) - 1]))
                    .append(",\"selected\":").append(selected)
                    .append(",\"date\":").append(q(day(i).substring(5).replace('-', '/')))
                    .append(",\"dateDescribe\":").append(q(day(i)));
            if (selected) {
                list.append(",\"content\":{\"weather\":{\"climate\":{\"id\":").append(CODES[code(city, i)])
                        .append(",\"icon\":\"\",\"name\":").append(q(WEATHERS[code(city, i)])).append('}')
                        .append(",\"temp\":").append(q(low + "~" + (low + 8) + "℃"))
                        .append(",\"air\":{\"text\":").append(q(AIR_TEXTS[airLevel(aqi)] + " " + aqi)).append(",\"bgIcon\":\"\"}}")
                        .append(",\"bottom\":{\"items\":[[{\"title\":\"风向\",\"text\":").append(q(WINDS[pick(city + day(i), WINDS.length)]))
                        .append("},{\"title\":\"湿度\",\"text\":\"").append(30 + pick(city + day(i) + "sd", 60)).append("%\"}]")
                        .append(",[{\"title\":\"最低\",\"text\":").append(q(low + "℃"))
                        .append("},{\"title\":\"最高\",\"text\":").append(q((low + 8) + "℃")).append("}]]}")
                        .append(",\"date\":{\"date\":").append(q(day(i))).append(",\"jieqi\":\"\",\"calendarDate\":").append(q(day(i))).append("}}");
            }
            list.append('}');
        }
        request.json("{\"title\":" + q(cityName(request)) + ",\"items\":[" + list + "]}");
    }

    /** act=108&key=K: the cities whose name or province holds the key. */
    private static void citySearch(StandInServer.Request request) throws IOException {
        String key = request.param("key", "");
        StringBuilder list = new StringBuilder();
        for (String[] row : CITIES) {
            if (!key.isEmpty() && (row[1].contains(key) || row[2].contains(key))) {
                list.append(list.length() == 0 ? "" : ",")
                        .append("{\"code\":").append(q(row[0])).append(",\"name\":").append(q(row[1]))
                        .append(",\"provName\":").append(q(row[2])).append('}');
            }
        }
        request.json("{\"cities\":[" + list + "]}");
    }

    /**
     * What a share of the request tells (title and text): shareType 1 the city's weather today,
     * 2 its warning of the hash asked for (null when the city has no such warning today), 3 its
     * air quality; other shares (the in-app browser's) the title they name.
     */
    private static String[] share(StandInServer.Request request) {
        String city = city(request);
        String name = cityName(request);
        int low = low(city, 0);
        switch (request.param("shareType", "")) {
            case "1":
                return new String[]{name + "天气", name + "今天" + WEATHERS[code(city, 0)] + "，" + low + "~" + (low + 8)
                        + "℃，" + WINDS[pick(city + day(0), WINDS.length)] + (1 + pick(city, 4)) + "级；明天" + WEATHERS[code(city, 1)] + "。"};
            case "2":
                for (int i = 0; i < warningCount(city); i++) {
                    String[] warning = warning(city, i);
                    if (warning[2].equals(request.param("hash", ""))) {
                        return new String[]{name + warning[0] + "预警", name + "气象台" + day(0) + "发布" + warning[0] + warning[1]
                                + "预警，请注意防范" + warning[0] + "。"};
                    }
                }
                return null;
            case "3":
                int aqi = aqi(city);
                return new String[]{name + "空气质量", name + "今天空气质量" + AIR_TEXTS[airLevel(aqi)] + "，AQI " + aqi
                        + "，PM2.5 " + aqi * 7 / 10 + "。"};
            default:
                String title = request.param("title", name.isEmpty() ? "分享" : name);
                return new String[]{title, title};
        }
    }

    /** act=116: the share's title and text as SharePopupWindow reads them, with the address of its page. */
    private static void shareText(StandInServer.Request request) throws IOException {
        String[] share = share(request);
        if (share == null) {
            request.json("{\"code\":1,\"msg\":\"该预警已解除\"}");
            return;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (param.getKey().equals("act")) {
                continue;
            }
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        request.json("{\"code\":0,\"title\":" + q(share[0]) + ",\"text\":" + q(share[1]) + ",\"icon\":\"\""
                + ",\"url\":" + q("http://" + request.host + "/share/?" + query) + "}");
    }

    /** /share/?...: the page of a share, the link that the shared text carries. */
    private static void sharePage(StandInServer.Request request) throws IOException {
        String[] share = share(request);
        String html = share == null ? "<html><body><h1>该预警已解除</h1></body></html>"
                : "<html><head><title>" + share[0] + "</title></head><body><h1>" + share[0] + "</h1><p>" + share[1] + "</p></body></html>";
        request.send(share == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }
}
