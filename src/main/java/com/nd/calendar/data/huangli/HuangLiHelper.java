/*
 * Turns a Gregorian DateInfo into a filled YjcInfo. CalendarHelper supplies the sexagenary indices
 * of year, month, day and hour, and fixed tables indexed by day stem, day branch or officer supply
 * the rest. fillHuangLiExplain later takes the text of one item and maps its terms to descriptions
 * from EXPLAINS, so the string layouts written by fillYjcInfo must match what it parses. The
 * single instance holds no state, and all tables are static and only read after class load.
 */
package com.nd.calendar.data.huangli;

import com.nd.calendar.common.data.HuangLiConst;
import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The almanac (黄历) of a day, computed by the conventional rules: the day officer (建除十二值)
 * from the month and day branches and the 宜/忌 of that officer, the clash (冲煞) from the day
 * branch, the day's and the hours' gods (黄道/黑道), 彭祖百忌 from the day's stem and branch and
 * the gods' directions from the day's stem.
 */
public class HuangLiHelper {

	/**
	 * The same array object as HuangLiConst.titles, not a copy.
	 */
	public static final String[] TITLES = HuangLiConst.titles;

	/**
	 * The twelve day officers. getOfficerIndex returns a char index into this string, and
	 * OFFICER_YI_JI rows follow the same order.
	 */
	private static final String OFFICERS = "建除满平定执破危成收开闭";
	/** 宜 and 忌 of each day officer, in OFFICERS order. */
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
	/**
	 * Indexed by day stem 0..9. PENGZU_ZHI is indexed by day branch 0..11, and the two entries are
	 * joined with a space into the 彭祖百忌 line.
	 */
	private static final String[] PENGZU_GAN = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃",
			"丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
			"壬不汲水更难提防", "癸不词讼理弱敌强"};
	private static final String[] PENGZU_ZHI = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝",
			"卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
			"申不安床鬼祟入房", "酉不宴客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
	/** Compass directions as the compass view names them, clockwise from north. */
	private static final String[] DIRECTIONS = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};
	/** Directions (DIRECTIONS index) by day stem. */
	private static final int[] XI_SHEN = {1, 7, 5, 4, 3, 1, 7, 5, 4, 3};
	/**
	 * Like XI_SHEN, these are indexed by day stem and hold DIRECTIONS indices 0..7.
	 */
	private static final int[] FU_SHEN = {3, 3, 2, 2, 0, 4, 5, 5, 7, 6};
	private static final int[] CAI_SHEN = {1, 1, 5, 5, 0, 0, 2, 2, 4, 4};
	/** 阳贵人 and 阴贵人 branches by day stem. */
	private static final int[] YANG_GUI = {7, 8, 9, 11, 1, 0, 1, 2, 3, 5};
	/**
	 * These hold branches 0..11, which reach a direction through BRANCH_DIRECTION. For example,
	 * stem 0 gives 阳贵 branch 7, so direction 5 (西南), and 阴贵 branch 1, so direction 1 (东北).
	 */
	private static final int[] YIN_GUI = {1, 0, 11, 9, 7, 8, 7, 6, 5, 3};
	/** Direction of each branch. */
	private static final int[] BRANCH_DIRECTION = {0, 1, 1, 2, 3, 3, 4, 5, 5, 6, 7, 7};
	/** 煞 direction by day branch: 申子辰 south, 寅午戌 north, 亥卯未 west, 巳酉丑 east. */
	private static final String[] SHA = {"南", "东", "北", "西", "南", "东", "北", "西", "南", "东", "北", "西"};

	/**
	 * Maps each explainable term to its text: the 宜/忌 items, the day officers, the solar terms and
	 * the day and hour gods. It is filled once at class load.
	 */
	private static final HashMap<String, String> EXPLAINS = new HashMap<String, String>();
	static {
		String[] pairs = {
				"出行", "外出旅行、远行", "上任", "就任新职、到职", "会友", "拜访、宴请亲友", "求财", "谋求财利、经营",
				"祈福", "祈求神明降福、许愿", "动土", "兴建房屋时首次挖土", "开仓", "开启仓库、出货、放款",
				"掘井", "开凿水井", "乘船", "乘船渡水", "嫁娶", "男娶女嫁、举行结婚仪式", "祭祀", "祭拜祖先、神明",
				"沐浴", "沐浴斋戒、洁身", "扫舍", "打扫房屋、清洁环境", "求医", "求医问诊", "治病", "医治疾病、手术",
				"解除", "清洁宅舍、解除灾厄", "开市", "商店开张、新店开业、开始营业", "栽种", "种植作物、移栽花木",
				"交易", "订立各种契约、买卖", "立券", "订立契约、合同", "纳财", "收账、收取财物、购置产业",
				"安葬", "举行埋葬仪式", "修造", "修建、修缮房屋", "涂泥", "泥墙、修补墙壁", "开渠", "开挖水渠、沟渠",
				"纳畜", "买入、饲养家畜", "入宅", "迁入新居", "诉讼", "提起诉讼、打官司", "捕捉", "捕捉害虫、消灭害兽",
				"造屋", "建造房屋", "纳采", "缔结婚姻、送聘礼", "搬家", "迁移住所", "破屋", "拆除房屋",
				"坏垣", "拆除围墙", "登高", "攀登高处", "安床", "安放床铺", "入学", "拜师、入学求学",
				"针灸", "针刺艾灸治疗", "破土", "为安葬而挖掘墓穴", "筑堤", "修筑堤防", "补垣", "修补墙垣",
				"塞穴", "堵塞洞穴、防止鼠害",
				"建", "建日：万物生育、强健之日，宜出行上任，不宜动土", "除", "除日：除旧布新之日，宜扫除治病",
				"满", "满日：丰收美满之日，宜祈福开市", "平", "平日：平常之日，宜修造平治", "定", "定日：安定之日，宜嫁娶交易",
				"执", "执日：执守之日，宜捕捉造作", "破", "破日：冲破之日，大事不宜", "危", "危日：危险之日，诸事宜谨慎",
				"成", "成日：成就之日，诸事皆宜", "收", "收日：收获之日，宜纳财交易", "开", "开日：开放之日，宜开市入学",
				"闭", "闭日：闭塞之日，宜安葬筑堤",
				"小寒", "天气寒冷但尚未到极点，进入一年中最冷的时段",
				"大寒", "一年中最冷的时候，寒潮频繁",
				"立春", "春季开始，万物复苏",
				"雨水", "降雨开始，雨量渐增",
				"惊蛰", "春雷始鸣，惊醒蛰伏于地下冬眠的动物",
				"春分", "昼夜等长，平分春季",
				"清明", "天气晴朗、草木繁茂，扫墓祭祖的时节",
				"谷雨", "雨生百谷，降雨利于谷物生长",
				"立夏", "夏季开始，气温渐高",
				"小满", "夏熟作物籽粒开始饱满，但尚未成熟",
				"芒种", "有芒的麦子收割、谷黍播种的时节",
				"夏至", "一年中白昼最长、黑夜最短的一天",
				"小暑", "天气开始炎热，但还不是最热",
				"大暑", "一年中最炎热的时期",
				"立秋", "秋季开始，暑去凉来",
				"处暑", "炎热的暑天结束",
				"白露", "天气转凉，清晨草木上开始有露水",
				"秋分", "昼夜等长，平分秋季",
				"寒露", "露水已寒，将要结霜",
				"霜降", "天气渐冷，开始降霜",
				"立冬", "冬季开始，万物收藏",
				"小雪", "开始降雪，雪量不大",
				"大雪", "降雪增多，地面渐有积雪",
				"冬至", "一年中白昼最短、黑夜最长的一天，此后白昼渐长",
				"青龙", "黄道吉神，天乙星，所作必成，所求皆得", "明堂", "黄道吉神，贵人星，利见大人，所作必成",
				"天刑", "黑道凶神，天刑星，利于出师，余事不宜", "朱雀", "黑道凶神，天讼星，利用公事，常人凶，诸事忌之",
				"金匮", "黄道吉神，福德星，利释道用事，宜嫁娶", "天德", "黄道吉神，宝光星，作事有成，利于出行",
				"白虎", "黑道凶神，天杀星，宜出师畋猎，余事皆忌", "玉堂", "黄道吉神，少微星，利于求官、上任、出行",
				"天牢", "黑道凶神，镇神星，阴人用事皆吉，余事不宜", "玄武", "黑道凶神，天狱星，君子用之必凶，小人用之亦吉",
				"司命", "黄道吉神，凤辇星，日间用事大吉，夜间不宜", "勾陈", "黑道凶神，地狱星，起造安葬犯之多凶"};
		// Reads the flat list two at a time, so it must keep an even length, since an odd count
		// would throw at class load. A repeated term keeps the later text.
		for (int i = 0; i < pairs.length; i += 2) {
			EXPLAINS.put(pairs[i], pairs[i + 1]);
		}
	}

	private static HuangLiHelper instance;

	/**
	 * Lazily created under the class lock. Sharing one instance is possible because the helper
	 * holds no per-call state.
	 */
	public static synchronized HuangLiHelper getInstance() {
		if (instance == null) {
			instance = new HuangLiHelper();
		}
		return instance;
	}

	/** Index 0..11 in 建除满平定执破危成收开闭 of a day: 建 falls where the day branch equals the month branch. */
	private static int getOfficerIndex(DateInfo solar) {
		// Reducing a sexagenary index modulo 12 leaves its branch.
		int monthBranch = CalendarHelper.getMonthIndex(solar) % 12;
		int dayBranch = CalendarHelper.getDayIndex(solar) % 12;
		// Adding 12 keeps the difference non-negative before the modulo. For example, month branch
		// 2 and day branch 0 give (0-2+12)%12 = 10, the officer 开.
		return (dayBranch - monthBranch + 12) % 12;
	}

	/** Fills the almanac of a Gregorian date (its hour gives the hour's ganzhi). */
	public void fillYjcInfo(DateInfo solar, YjcInfo info) {
		CalendarHelper helper = CalendarHelper.getInstance();
		int dayIndex = CalendarHelper.getDayIndex(solar);
		int stem = dayIndex % 10;
		// Stem and branch of the day come from its sexagenary index. For example, index 54 gives
		// stem 4 and branch 6.
		int branch = dayIndex % 12;
		int monthIndex = CalendarHelper.getMonthIndex(solar);
		int lunarYearIndex = helper.getLunarYearIndex(solar);
		int hourBranch = CalendarHelper.getHourBranch(solar.hour);
		// The 23 o'clock hour is flagged to getHourIndex in addition to its branch.
		int hourIndex = CalendarHelper.getHourIndex(dayIndex, hourBranch, solar.hour == 23);

		int officer = getOfficerIndex(solar);
		info.setStrJianChu(String.valueOf(OFFICERS.charAt(officer)));
		// 宜 and 忌 depend only on the officer, so every day with the same officer lists the same
		// items.
		info.setStrYi(OFFICER_YI_JI[officer][0]);
		info.setStrJi(OFFICER_YI_JI[officer][1]);

		// The clash branch is the one six places on. The clashed ganzhi pairs stem+4 with that
		// branch through x = 6*stem - 5*branch mod 60, which is valid because both keep the day's
		// parity. For example, day index 0 gives opposite 6, stem 4 and (24-30+60)%60 = 54.
		int opposite = (branch + 6) % 12;
		int clashed = (6 * ((stem + 4) % 10) - 5 * opposite + 60) % 60;
		// Layout: 冲 + sign + " (" + ganzhi + ") 煞" + direction. fillHuangLiExplain reads the sign
		// at char 1 and the direction after 煞, so the two must change together.
		info.setStrChong("冲" + CalendarHelper.SHENGXIAO.charAt(opposite) + " (" + CalendarHelper.ganzhi(clashed)
				+ ") 煞" + SHA[branch]);

		String yearGz = CalendarHelper.ganzhi(lunarYearIndex);
		String monthGz = CalendarHelper.ganzhi(monthIndex);
		String dayGz = CalendarHelper.ganzhi(dayIndex);
		String hourGz = CalendarHelper.ganzhi(hourIndex);
		info.setStrTianGanYear(yearGz);
		info.setStrTianGanMonth(monthGz);
		info.setStrTianGanDay(dayGz);
		info.setStrTianGanTime(hourGz);
		info.setStrChineseEra(yearGz + "年  " + monthGz + "月  " + dayGz + "日");
		// The eight characters take their year from getYearIndexByTerm, not the lunar year index
		// used in the era string. The two year pillars can therefore differ near the turn of the
		// year.
		info.setStrBaZi(CalendarHelper.ganzhi(CalendarHelper.getYearIndexByTerm(solar)) + " " + monthGz + " " + dayGz
				+ " " + hourGz);
		info.setStrWeekDay(CalendarHelper.getWeekName(solar));

		LunarInfo lunar = helper.getLunarInfo(solar);
		info.setStrNongliYear(yearGz + "年");
		info.setStrNongliMonth(lunar.getMonthname() + "月");
		info.setStrNongliDay(lunar.getDayname());
		String festivals = helper.getFestivals(solar);
		// A trailing space is added only when there are festivals, so no festival leaves the field
		// empty.
		info.setStrNoliInfo(festivals.length() > 0 ? festivals + " " : "");
		String term = CalendarHelper.getSolarTerm(solar);
		// Days without a solar term get "", never null.
		info.setStrJieQi(term == null ? "" : term);
		info.setStrPenZu(PENGZU_GAN[stem] + " " + PENGZU_ZHI[branch]);

		// getGodIndex serves the day here, with the month branch and the day branch, and each hour
		// below, with the day branch and the hour branch.
		int dayGod = CalendarHelper.getGodIndex(monthIndex % 12, branch);
		info.setStrJiSheng(CalendarHelper.HOUR_GODS[dayGod] + (CalendarHelper.isGodLucky(dayGod) ? "(黄道)" : "(黑道)"));

		info.setStrXiShen(DIRECTIONS[XI_SHEN[stem]]);
		info.SetXiShenDirection(XI_SHEN[stem]);
		info.setStrFuShen(DIRECTIONS[FU_SHEN[stem]]);
		info.SetFuShenDirection(FU_SHEN[stem]);
		info.setStrCaiShen(DIRECTIONS[CAI_SHEN[stem]]);
		info.SetCaiShenDirection(CAI_SHEN[stem]);
		// The 贵人 directions go from branch to direction, unlike the three gods above, which index
		// DIRECTIONS directly.
		info.setStrMenVIP(DIRECTIONS[BRANCH_DIRECTION[YANG_GUI[stem]]]);
		info.SetMenShenDirection(BRANCH_DIRECTION[YANG_GUI[stem]]);
		info.setStrWomenVIP(DIRECTIONS[BRANCH_DIRECTION[YIN_GUI[stem]]]);
		info.SetWomenShenDirection(BRANCH_DIRECTION[YIN_GUI[stem]]);

		ArrayList<String> jiXiong = new ArrayList<String>();
		String[] hours = new String[12];
		// Covers all twelve hours from branch 0. Position b of jiXiong and hours describes the
		// same hour.
		for (int b = 0; b < 12; b++) {
			int god = CalendarHelper.getGodIndex(branch, b);
			jiXiong.add(CalendarHelper.HOUR_GODS[god] + " " + (CalendarHelper.isGodLucky(god) ? "吉" : "凶"));
			// Every hour here is built with the late-hour flag off, unlike the current hour above.
			hours[b] = CalendarHelper.ganzhi(CalendarHelper.getHourIndex(dayIndex, b, false)) + "时";
		}
		info.setArrayJiXiong(jiXiong);
		info.setArrayJiXHours(hours);
	}

	/**
	 * Explains the terms of an almanac item: type 3 and 4 (冲煞) take the whole content as one
	 * term, the others explain each space-separated term (宜/忌 items, day officers, the gods of
	 * the hours for type 13). Unknown terms are left out.
	 */
	public void fillHuangLiExplain(int type, String content, Vector<HuangLiExplainInfo> out) {
		// Null content adds nothing. out is only appended to, never cleared.
		if (content == null) {
			return;
		}
		content = content.trim();
		// For these two types content is expected in the layout fillYjcInfo writes for the clash.
		if (type == 3 || type == 4) {
			// Needs at least 冲 and the sign; anything shorter adds nothing.
			if (content.length() < 2) {
				return;
			}
			HuangLiExplainInfo info = new HuangLiExplainInfo();
			info.setNoun(content);
			StringBuilder sb = new StringBuilder();
			sb.append("冲").append(content.charAt(1)).append("：当日地支与属").append(content.charAt(1))
					.append("者的年支相冲，属").append(content.charAt(1)).append("的人当日行事宜谨慎。");
			int sha = content.indexOf('煞');
			// The 煞 sentence is added only when a character follows 煞; otherwise only the clash
			// sentence is written.
			if (sha >= 0 && sha + 1 < content.length()) {
				sb.append("煞").append(content.charAt(sha + 1)).append("：当日煞神在").append(content.charAt(sha + 1))
						.append("方，宜避免向").append(content.charAt(sha + 1)).append("方行事。");
			}
			info.setDescribe(sb.toString());
			out.add(info);
			return;
		}
		// Splits on whitespace, ASCII commas, full-width commas and enumeration commas. Terms
		// missing from EXPLAINS, including an empty leading piece, are skipped, and a repeated
		// term is explained each time it appears.
		for (String noun : content.split("[\\s,，、]+")) {
			String describe = EXPLAINS.get(noun);
			if (describe != null) {
				HuangLiExplainInfo info = new HuangLiExplainInfo();
				info.setNoun(noun);
				info.setDescribe(describe);
				out.add(info);
			}
		}
	}
}
