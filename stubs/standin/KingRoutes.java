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
    /** 纳音 of the sixty days' 干支, two by two from 甲子乙丑. */
    private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土",
            "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
            "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    /** 彭祖百忌 of the day's stem and branch, 宜/忌 of each day officer (建除满平定执破危成收开闭): the calendar app's 黄历. */
    private static final String[] PENGZU_GAN = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃",
            "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
            "壬不汲水更难提防", "癸不词讼理弱敌强"};
    private static final String[] PENGZU_ZHI = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝",
            "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
            "申不安床鬼祟入房", "酉不宴客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
    private static final String[][] OFFICER_YI_JI = {
            {"出行 上任 会友 求财 祈福", "动土 开仓 掘井 乘船 嫁娶"},
            {"祭祀 沐浴 扫舍 求医 治病 解除", "嫁娶 出行 开市 栽种"},
            {"祭祀 祈福 开市 交易 立券 纳财", "栽种 安葬 上任 求医"},
            {"修造 涂泥 祭祀 嫁娶", "开渠 栽种 开市 出行"},
            {"祭祀 祈福 嫁娶 交易 纳畜 入宅 动土", "诉讼 出行 求医 栽种"},
            {"捕捉 祭祀 造屋 纳采 动土", "开市 出行 搬家 开仓"},
            {"破屋 坏垣 求医 治病", "嫁娶 开市 出行 入宅 安葬 动土"},
            {"祭祀 祈福 安床 纳畜", "登高 乘船 出行 嫁娶"},
            {"嫁娶 开市 入学 交易 入宅 出行 祈福 搬家 动土", "诉讼"},
            {"纳财 交易 立券 捕捉 纳畜", "出行 安葬 针灸"},
            {"开市 交易 入学 上任 嫁娶 出行 祈福 搬家 动土", "安葬 破土"},
            {"筑堤 补垣 安葬 塞穴", "开市 出行 求医 上任 开渠"}};
    /** 吉神 and 凶神 of each day officer. */
    private static final String[][] OFFICER_GODS = {{"王日 天仓", "月建 小时 土府"}, {"吉期 除神", "大时 咸池"},
            {"天巫 福德", "土符 天狗"}, {"相日 六合", "天罡 死神"}, {"三合 时阴", "死气 官符"}, {"解神 金堂", "小耗 天贼"},
            {"驿马 天后", "月破 大耗"}, {"天德 普护", "游祸 归忌"}, {"三合 天喜 天医", "大煞 白虎"}, {"母仓 金匮", "河魁 天牢"},
            {"时阳 生气", "五虚 九空"}, {"王日 鸣吠", "血支 五离"}};
    /** 煞 direction by day branch: 申子辰 south, 寅午戌 north, 亥卯未 west, 巳酉丑 east. */
    private static final String SHA = "南东北西南东北西南东北西";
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
        long days = Math.floorDiv(day.getTimeInMillis(), 86400000L);
        // 1970-01-01 is 辛巳 (17 of the sixty)
        int dayIndex = (int) Math.floorMod(days + 17, 60);
        int stem = dayIndex % 10, branch = dayIndex % 12, opposite = (branch + 6) % 12;
        int officer = (branch - monthBranch(days) + 12) % 12;
        date = String.format(Locale.ROOT, "%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        ok(request, "\"result\":{\"id\":\"" + date + "\",\"yangli\":\"" + date + "\","
                + "\"yinli\":\"" + STEMS[cycle % 10] + BRANCHES[cycle % 12] + "(" + ANIMALS[cycle % 12] + ")年"
                + month + lunarDay(lunar.get(ChineseCalendar.DAY_OF_MONTH)) + "\","
                + "\"wuxing\":\"" + NAYIN[dayIndex / 2] + "\","
                + "\"chongsha\":\"冲" + ANIMALS[opposite] + "(" + STEMS[(stem + 4) % 10] + BRANCHES[opposite] + ")煞" + SHA.charAt(branch) + "\","
                + "\"baiji\":\"" + PENGZU_GAN[stem] + " " + PENGZU_ZHI[branch] + "\","
                + "\"jishen\":\"" + OFFICER_GODS[officer][0] + "\",\"xiongshen\":\"" + OFFICER_GODS[officer][1] + "\","
                + "\"yi\":\"" + OFFICER_YI_JI[officer][0] + "\",\"ji\":\"" + OFFICER_YI_JI[officer][1] + "\"}");
    }

    /**
     * The branch of the month of the day (days since 1970), which opens at each 节 (立春 opens 寅): the
     * sun's apparent longitude at the day's end in Beijing, from a low-precision solar position.
     */
    private static int monthBranch(long days) {
        double t = (days - 10957 + 1 / 6.0) / 36525;
        double m = Math.toRadians(357.52911 + 35999.05029 * t);
        double sun = 280.46646 + 36000.76983 * t + (1.914602 - 0.004817 * t) * Math.sin(m) + 0.019993 * Math.sin(2 * m)
                - 0.00569 - 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * t));
        return ((int) (((sun - 315) % 360 + 360) % 360 / 30) + 2) % 12;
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
