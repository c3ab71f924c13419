// Stand-in paths of the King weather program's data server (city list, weather, news, almanac,
// horoscope, jokes). Each answer is made from the request's own values: the city, the date, the
// sign, the channel or the page asked for. The almanac's lunar date is the Chinese calendar's
// (android.icu.util.ChineseCalendar, from the Android classes of the test JVM).
package standin;

import android.icu.util.ChineseCalendar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class KingRoutes {

    private static final String[][] CITIES = {
            {"江苏", "苏州", "南京", "无锡", "常州"},
            {"浙江", "杭州", "宁波", "温州"},
            {"广东", "广州", "深圳", "珠海"},
            {"北京", "北京"},
            {"上海", "上海"},
    };
    private static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "中雨", "阵雨", "小雪"};
    private static final String[] WINDS = {"东风", "南风", "西风", "北风", "东北风", "西南风"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] ACTIVITIES = {"祭祀", "出行", "嫁娶", "开市", "动土", "入宅", "移徙", "安床", "纳财", "栽种"};
    private static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    private static final String[] COLORS = {"红色", "橙色", "黄色", "绿色", "蓝色", "紫色", "白色"};

    static void register(StandInServer server) {
        server.route("/simpleWeather/cityList", KingRoutes::cityList);
        server.route("/simpleWeather/query", KingRoutes::weather);
        server.route("/toutiao/index", KingRoutes::news);
        server.route("/laohuangli/d", KingRoutes::almanac);
        server.route("/constellation/getAll", KingRoutes::constellation);
        server.route("/joke/content/list.php", request -> jokes(request, "开心一刻"));
        server.route("/joke/content/text.php", request -> jokes(request, "最新笑话"));
        server.route("/joke/randJoke.php", KingRoutes::randomJokes);
    }

    /** A number from 0 to range-1 that stays the same for the same words. */
    private static int pick(String words, int range) {
        return Math.floorMod(words.hashCode(), range);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static void ok(StandInServer.Request request, String body) throws IOException {
        request.json("{\"error_code\":0,\"reason\":\"success\"," + body + "}");
    }

    private static void cityList(StandInServer.Request request) throws IOException {
        StringBuilder rows = new StringBuilder();
        for (String[] province : CITIES) {
            for (int i = 1; i < province.length; i++) {
                rows.append(rows.length() == 0 ? "" : ",")
                        .append("{\"province\":").append(StandInServer.quote(province[0]))
                        .append(",\"city\":").append(StandInServer.quote(province[i])).append('}');
            }
        }
        ok(request, "\"result\":[" + rows + "]");
    }

    private static void weather(StandInServer.Request request) throws IOException {
        String city = request.param("city", "");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int base = 5 + pick(city, 20);
        StringBuilder future = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            String key = city + format.format(day.getTime());
            int low = base + pick(key, 5) - 2;
            future.append(i == 0 ? "" : ",")
                    .append("{\"date\":\"").append(format.format(day.getTime()))
                    .append("\",\"temperature\":\"").append(low).append('/').append(low + 8).append("℃\"")
                    .append(",\"weather\":").append(StandInServer.quote(WEATHERS[pick(key, WEATHERS.length)]))
                    .append(",\"direct\":").append(StandInServer.quote(WINDS[pick(key + "w", WINDS.length)])).append('}');
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String key = city + today();
        ok(request, "\"result\":{\"city\":" + StandInServer.quote(city) + ",\"realtime\":{"
                + "\"temperature\":\"" + (base + pick(key, 6)) + "\","
                + "\"humidity\":\"" + (40 + pick(key + "h", 50)) + "\","
                + "\"info\":" + StandInServer.quote(WEATHERS[pick(key, WEATHERS.length)]) + ","
                + "\"direct\":" + StandInServer.quote(WINDS[pick(key + "w", WINDS.length)]) + ","
                + "\"power\":\"" + (1 + pick(key + "p", 5)) + "级\","
                + "\"aqi\":\"" + (20 + pick(key + "a", 150)) + "\"},"
                + "\"future\":[" + future + "]}");
    }

    private static void news(StandInServer.Request request) throws IOException {
        String type = request.param("type", "top");
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            data.append(i == 1 ? "" : ",")
                    .append("{\"uniquekey\":\"").append(type).append('-').append(i).append('"')
                    .append(",\"title\":").append(StandInServer.quote(type + " 新闻 " + i + "（" + today() + "）"))
                    .append(",\"author_name\":\"").append(type).append(" 频道\"")
                    .append(",\"date\":\"").append(today()).append("\"}");
        }
        ok(request, "\"result\":{\"stat\":\"1\",\"data\":[" + data + "]}");
    }

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /** The lunar day's name: 初一 to 初十, 十一 to 二十, 廿一 to 三十. */
    private static String lunarDay(int day) {
        String digits = "一二三四五六七八九十";
        if (day == 10 || day == 20 || day == 30) {
            return new String[]{"初十", "二十", "三十"}[day / 10 - 1];
        }
        return new String[]{"初", "十", "廿"}[day / 10] + digits.charAt(day % 10 - 1);
    }

    /**
     * date=y-M-d: the day's almanac. "yinli" is the Chinese calendar's year 干支 (its animal) and
     * lunar date, e.g. 2024-2-10 is 甲辰(龙)年正月初一; a date that doesn't exist is refused.
     */
    private static void almanac(StandInServer.Request request) throws IOException {
        String date = request.param("date", today());
        Calendar day = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            String[] parts = date.split("-");
            day.setLenient(false);
            day.clear();
            day.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]), 12, 0);
            day.getTimeInMillis();
        } catch (RuntimeException e) {
            request.json("{\"error_code\":210501,\"reason\":" + StandInServer.quote("日期格式错误：" + date) + ",\"result\":null}");
            return;
        }
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("Asia/Shanghai"));
        lunar.setTimeInMillis(day.getTimeInMillis());
        int cycle = lunar.get(ChineseCalendar.YEAR) - 1;
        String month = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月";
        StringBuilder yi = new StringBuilder();
        StringBuilder ji = new StringBuilder();
        for (int i = 0; i < ACTIVITIES.length; i++) {
            StringBuilder side = pick(date + ACTIVITIES[i], 2) == 0 ? yi : ji;
            side.append(side.length() == 0 ? "" : " ").append(ACTIVITIES[i]);
        }
        int dayBranch = pick(date, 12);
        ok(request, "\"result\":{\"id\":\"" + date + "\",\"yangli\":\"" + date + "\","
                + "\"yinli\":\"" + STEMS[cycle % 10] + BRANCHES[cycle % 12] + "(" + ANIMALS[cycle % 12] + ")年"
                + month + lunarDay(lunar.get(ChineseCalendar.DAY_OF_MONTH)) + "\","
                + "\"wuxing\":\"" + "金木水火土".charAt(pick(date, 5)) + "\","
                + "\"chongsha\":\"冲" + ANIMALS[(dayBranch + 6) % 12] + "\","
                + "\"baiji\":\"" + STEMS[pick(date, 10)] + "不开仓\","
                + "\"jishen\":\"天德 月德\",\"xiongshen\":\"月煞 月虚\","
                + "\"yi\":\"" + yi + "\",\"ji\":\"" + ji + "\"}");
    }

    private static void constellation(StandInServer.Request request) throws IOException {
        String sign = request.param("consName", SIGNS[0]);
        String key = sign + today();
        int sign12 = pick(key + "f", SIGNS.length);
        request.json("{\"error_code\":0,\"resultcode\":\"200\",\"name\":" + StandInServer.quote(sign)
                + ",\"datetime\":\"" + today() + "\",\"date\":" + today().replace("-", "")
                + ",\"all\":\"" + (50 + pick(key + "all", 50)) + "\",\"health\":\"" + (50 + pick(key + "health", 50))
                + "\",\"love\":\"" + (50 + pick(key + "love", 50)) + "\",\"money\":\"" + (50 + pick(key + "money", 50))
                + "\",\"work\":\"" + (50 + pick(key + "work", 50)) + "\",\"color\":" + StandInServer.quote(COLORS[pick(key, COLORS.length)])
                + ",\"QFriend\":" + StandInServer.quote(SIGNS[sign12]) + ",\"number\":" + (1 + pick(key + "n", 9))
                + ",\"summary\":" + StandInServer.quote(sign + "今天宜与" + SIGNS[sign12] + "多交流。") + "}");
    }

    private static void jokes(StandInServer.Request request, String kind) throws IOException {
        int page = Integer.parseInt(request.param("page", "1"));
        int size = Integer.parseInt(request.param("pagesize", "20"));
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= size; i++) {
            int number = (page - 1) * size + i;
            data.append(i == 1 ? "" : ",").append("{\"hashId\":\"").append(kind).append(number)
                    .append("\",\"content\":").append(StandInServer.quote(kind + "第" + number + "则：今天也要开心。")).append('}');
        }
        ok(request, "\"result\":{\"data\":[" + data + "]}");
    }

    private static void randomJokes(StandInServer.Request request) throws IOException {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            data.append(i == 1 ? "" : ",").append("{\"content\":")
                    .append(StandInServer.quote("经典笑话" + (pick(today() + i, 900) + 100) + "号")).append('}');
        }
        ok(request, "\"result\":[" + data + "]");
    }
}
