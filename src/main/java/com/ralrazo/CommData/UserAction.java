/*
 * Holds one flat set of named int codes for user actions, page entries, notifications, network and
 * cache failures, ad and download results, and widget use, grouped by blank lines and short
 * comments. Each constant is public static final and set from a literal, so it is a compile-time
 * constant that Java copies into every class that reads it; a changed value only reaches callers
 * once they are recompiled. Values are not unique across the set: several names hold the same
 * number, so code that compares or switches on these codes cannot tell such names apart.
 */
package com.ralrazo.CommData;

/**
 * The class has no methods, no instance fields and no declared constructor, so Java supplies a
 * public no-argument one; an instance carries nothing, and all use goes through the static fields.
 */
public class UserAction 
{
    //user stat
	public static final int TEST_ID = 601000;
	public static final int TEST_ID_1 = 601001;
    /**
     * Menu codes run 100001 to 100005 and then jump to 100008 for MENU_LODING_ID; 100006 and
     * 100007 are not used in this class, and 100009 onward belong to the loading constants further
     * down.
     */
    public static final int MENU_WEATHER_ID = 100001;
    public static final int MENU_HUANGLI_ID = 100002;
    public static final int MENU_CALENDA_ID = 100003;
    public static final int MENU_SCENE_ID = 100004;
    public static final int MENU_MORE_ID = 100005;
    public static final int MENU_LODING_ID = 100008;
    
    /**
     * Weather page codes step by one from 140001 to 140016 here; the run goes on with
     * VOICE_START_CLICK at 140017, INDEX_LIVING_CLICK at 140018, WEATHER_TWENTYFOUR_HOUR_ID at
     * 140019 and WEATHER_PM_ID at 140020, so a new code in this run must be checked against those
     * to avoid reuse.
     */
    public static final int WEATHER_NECESSARY_ID = 140001;
    /**
     * Names ending in ID1 and ID2 here, like WEATHER_SWITCH_CITY_ID and WEATHER_SWITCH_CITY_ID2
     * below, are separate consecutive numbers, so each pair is recorded as two distinct codes.
     */
    public static final int WEATHER_LOOK_CURVE_ID1 = 140002;
    public static final int WEATHER_LOOK_CURVE_ID2 = 140003;
    public static final int WEATHER_LOOK_INDEX_ID1= 140004;
    public static final int WEATHER_LOOK_INDEX_ID2= 140005;
    public static final int WEATHER_WARNING_ID= 140006;
    /**
     * The update codes come in auto and not-auto pairs, but the order flips between them: for one
     * city auto is 140007 and not-auto 140008, while for all cities not-auto is 140009 and auto
     * 140010.
     */
    public static final int WEATHER_AUTO_UPDATE_ONE_CITY_ID= 140007;
    public static final int WEATHER_NOTAUTO_UPDATE_ONE_CITY_ID= 140008;
    
    public static final int WEATHER_NOTAUTO_UPDATE_ALL_CITY_ID= 140009;
    public static final int WEATHER_AUTO_UPDATE_ALL_CITY_ID= 140010;
    public static final int WEATHER_TO_CITY_MANAGER_11= 140011;
    public static final int WEATHER_TO_CALENDA_ID= 140012;
    public static final int WEATHER_TO_HUANGLI_ID= 140013;
    public static final int WEATHER_SWITCH_CITY_ID= 140014;
    public static final int WEATHER_SWITCH_CITY_ID2= 140015;
    public static final int WEATHER_SIX_HOUR_ID= 140016;
    
    /**
     * These take 130001 and 130002; the rest of the 1300xx sliding run, 130003 to 130007, is
     * declared in the SLIDING_CITY_MANAGE_ID block further down.
     */
    public static final int SLIDING_WEATHER_ID= 130001;
    public static final int SLIDING_WEATHER_UP_ID= 130002;
    
    /**
     * CITYNUM_ID is the only constant at 150000; VOICE_START_CLICK right below holds 140017 and
     * belongs with the weather run.
     */
    public static final int CITYNUM_ID= 150000;
    public static final int VOICE_START_CLICK= 140017;
    public static final int WEATHER_NEWS_FIRST_ONCLICK= 140302;
    public static final int WEATHER_NEWS_LAST_ONCLICK= 140303;
    /**
     * DETAIL_TIP_SLIDER_CLICK opens a 1401xx run that WEATHER_TIP_CLICK (140102) and
     * WEATHER_FAMILY_TIP_CLICK (140103) continue further down.
     */
    public static final int DETAIL_TIP_SLIDER_CLICK= 140101;
    public static final int INDEX_LIVING_CLICK= 140018;
    /**
     * NEWS_FIRST_ONCLICK holds 140302, the same number as WEATHER_NEWS_FIRST_ONCLICK above, and
     * NEWS_LAST_ONCLICK below holds 140304, the same as WEATHER_NEWS_LIST_ONCLICK; only
     * WEATHER_NEWS_LAST_ONCLICK has its own value, 140303.
     */
    public static final int NEWS_FIRST_ONCLICK= 140302;
    public static final int NEWS_LAST_ONCLICK= 140304;
    
    
    /**
     * Click codes 530001 to 530008 and show codes 5301xx use the same last two digits for the same
     * kind: weather is 530003 and 530103, family 04, warning 05, advert 06 and activity 08. Alarm
     * (01), Jieqi (02) and Jieqi push (07) have a click code only, with no show counterpart.
     */
    public static final int Notify_click_Alarm= 530001;
    public static final int Notify_click_Jieqi= 530002;
    public static final int Notify_click_Weather= 530003;
    public static final int Notify_click_Family= 530004;
    public static final int Notify_click_Warning= 530005;
    public static final int Notify_click_Advert= 530006;
    public static final int Notify_click_Jieqi_Push= 530007;
    public static final int Notify_click_Activity= 530008;
    
    public static final int Notify_Show_Weather= 530103;
    public static final int Notify_Show_Family= 530104;
    public static final int Notify_Show_Warning= 530105;
    public static final int Notify_Show_Advert= 530106;
    public static final int Notify_Show_Activity= 530108;
    
    /**
     * WEATHER_PAGE_NEWS_SHOW shares the 1505xx range with WEATHER_SHARE_CANCEL (150512) further
     * down; no other constant uses 1505xx.
     */
    public static final int WEATHER_PAGE_NEWS_SHOW= 150504;
    
    public static final int WEATHER_TIP_CLICK= 140102;
    public static final int WEATHER_FAMILY_TIP_CLICK= 140103;
    
    /**
     * These 2300xx codes are declared out of numeric order (13, 16, 15, 14, 17), so only the
     * number, not the position in the list, places each one.
     */
    public static final int More_Setting = 230013; //设置
    public static final int More_Discover_Apps = 230016;//发现应用
    public static final int More_Life_Tools = 230015;//生活工具
    public static final int More_Login = 230014;//登录或注册
    public static final int More_Play_Games = 230017;//娱乐工具
    public static final int More_Item_Beginning = 230108;//点击了第i项
    /**
     * WEBVIEW_NEWS_CLICK_MORE holds 470013, the same number as INFORMAITON_LIST_SELECT in the
     * information block further down.
     */
    public final static int WEBVIEW_NEWS_CLICK_MORE =470013; //点击底部【查看更多】
    
    
    /**
     * The sliding codes fall into four runs that are declared out of numeric order: 130101 to
     * 130109, then 130301 to 130305, 130401 to 130402, and last 130201 to 130205.
     */
    public final static int SLIDING_HUANGLI_ID= 130101;
    public final static int SLIDING_HLCX_ID= 130102;
    public final static int SLIDING_JSFW_ID= 130103;
    public final static int SLIDING_JHKY_ID= 130104;
    public final static int SLIDING_JHJR_ID= 130105;
    public final static int SLIDING_LYYS_ID= 130106;
    public final static int SLIDING_XMCS_ID= 130107;
    public final static int SLIDING_XMPD_ID= 130108;
    public final static int SLIDING_MHZB_ID= 130109;
    public final static int SLIDING_CALENDA_ID= 130301;
    public final static int SLIDING_TO_CALENDAR_ID= 130302;
    public final static int SLIDING_HOLIDAY_SEARCH_ID= 130303;
    public final static int SLIDING_MYHOLIDAY_ID= 130304;
    public final static int SLIDING_BIRTHDAY_REMINDER_ID= 130305;
    public final static int SLIDING_TOOL_ID= 130401;
    public final static int SLIDING_SET_ID= 130402;
    public final static int SLIDING_DISCOURVER_ID= 130201;
    public final static int SLIDING_UPLOAD_ID= 130202;
    public final static int SLIDING_HOT_PHOTO_ID= 130203;
    public final static int SLIDING_TOPIC_ID= 130204;
    public final static int SLIDING_MINE_DISCOURVER_ID= 130205;
    
    /**
     * 130003 to 130007 carry on from SLIDING_WEATHER_ID and SLIDING_WEATHER_UP_ID (130001 and
     * 130002) declared near the top.
     */
    public final static int SLIDING_CITY_MANAGE_ID= 130003;
    public final static int SLIDING_INDEX_ID= 130004;
    public final static int SLIDING_CURVE_ID= 130005;
    public final static int SLIDING_SHARE_ID= 130006;
    public final static int SLIDING_TIPS_ID= 130007;
    
    /**
     * City codes start with 150200 and 150201, then jump to 150206 through 150209, so 150202 to
     * 150205 are free here; the family buttons take 150301 to 150304, and the location results
     * further down take 150101 to 150103.
     */
    public final static int CITY_ADD = 150200;
    public final static int SEARCH_CITY = 150201;
    public final static int CITYMANAGER_ADD_CITY_ONCLICK = 150206;
    public final static int CITYMANAGER_EDIT_CITY_ONCLICK = 150207;
    public final static int CITYMANAGER_DELETE_CITY_ONCLICK = 150208;
    public final static int CITYMANAGER_CHANGE_CITY_ONCLICK = 150209;
    public final static int CITY_FAMILY_BTN_CLICK = 150301;
    public final static int FAMILY_ITEM_CLICK = 150302;
    public final static int EDIT_FAMILY_BTN_CLICK = 150303;
    public final static int EDIT_FAMILY_ADD_BTN_CLICK = 150304;
    
    
    /**
     * Share-target codes run 220001 to 220007 in order; SHARE_EDIT_FAMILY_BTN_CLICK and
     * SHARE_FAMILY_ITEM_CLICK further down use 220101 and 220102 in the same 22xxxx range.
     */
    public final static int SHARE_SINA_ID = 220001;
    public final static int SHARE_TENCENT_ID = 220002;
    public final static int SHARE_RENREN_ID = 220003;
    public final static int SHARE_WECHAT_220004 = 220004;
    public final static int SHARE_WECHAT_MOMENT_220005 = 220005;
    public final static int SHARE_QQ_220006 = 220006;
    public final static int SHARE_SMS_220007 = 220007;
    
    /**
     * SHARE_WEATHER_ID holds 210001, the same number as WEATHER_SHARE further down. This run
     * covers 210001 to 210006, 210008 and 210009, leaving 210007 unused, while
     * SHARE_NECESSARY_210201 sits alone in 2102xx.
     */
    public final static int SHARE_WEATHER_ID = 210001;
    public final static int SHARE_TEM_CURVE_ID = 210002;
    public final static int SHARE_WIND_CURVE_ID = 210003;
    public final static int SHARE_WEATHER_INDEX_ID = 210004;
    public final static int SHARE_DETEL_INDEX_ID = 210005;
    public final static int SHARE_NECESSARY_ID = 210006;
    public final static int SHARE_NECESSARY_210201 = 210201;
    public final static int DETAIL_SHARE = 210008;
    public final static int SHARE_SYSTEM_SHARE = 210009;
    
    /**
     * Fortune shares take 210101 to 210104, and HUANGLI_ID210105 further down takes the next
     * number, 210105. The JSFW shares run 210301 to 210305, and name test, name match and
     * divination take 210401 to 210403.
     */
    public final static int SHARE_FORTUNE_TODAY_ID = 210101;
    public final static int SHARE_FORTUNE_NEXTDAY_ID = 210102;
    public final static int SHARE_FORTUNE_THIS_MONTH_ID = 210103;
    public final static int SHARE_FORTUNE_THIS_YEAR_ID = 210104;
    public final static int SHARE_JSFW_ID1 = 210301;
    public final static int SHARE_JSFW_ID2 = 210302;
    public final static int SHARE_JSFW_ID3 = 210303;
    public final static int SHARE_JSFW_ID4 = 210304;
    public final static int SHARE_JSFW_ID5 = 210305;
    public final static int SHARE_NAME_TEST_ID = 210401;
    public final static int SHARE_NAME_MATCH_ID = 210402;
    public final static int SHARE_DIVINATION_ID = 210403;
    
    public final static int SHARE_EDIT_FAMILY_BTN_CLICK = 220101;
    public final static int SHARE_FAMILY_ITEM_CLICK = 220102;
    
    /**
     * Five of these equal descriptive names declared further down: HUANGLI_ID01 (160001) equals
     * HUANGLI_JRDJ_ID01, HUANGLI_ID02 and HUANGLI_ID03 equal HUANGLI_QHRQ_ID02 and
     * HUANGLI_QHRQ_ID03, HUANGLI_ID06 equals HUANGLI_GRYS_ID06, and HUANGLI_ID08 equals
     * HUANGLI_SFW_ID08.
     */
    public final static int HUANGLI_ID01 = 160001;
    public final static int HUANGLI_ID02 = 160002;
    public final static int HUANGLI_ID03 = 160003;
    public final static int HUANGLI_ID06 = 160006;
    public final static int HUANGLI_ID08 = 160008;
    public final static int HUANGLI_ID17 = 160017;
    public final static int HUANGLI_ID20 = 160020;
    public final static int HUANGLI_ID21 = 160021;
    public final static int HUANGLI_ID22 = 160022;
    /**
     * HUANGLI_ID160216 follows the 1602xx detail codes 160210 and 160213 to 160215 declared
     * further down; 160211 and 160212 are not used.
     */
    public final static int HUANGLI_ID160216 = 160216;
    /**
     * These start a 1621xx run that goes from 162102 through 162115 across this block, the tools
     * and news constants, the notepad group and HUANGLI_DAY_WHOLE_SCROLL; 162101 is not used.
     */
    public final static int HUANGLI_DATE_JIERI= 162102;
    public final static int HUANGLI_DAY_YIJI= 162103;
    
    /**
     * HUANGLI_SETINFO_ID (160106) comes right after HUANGLI_TO_SHENGXIAO_FORTUNE_ID (160105)
     * further down. The next nine names cover 160008 to 160016, and HUANGLI_SFW_ID08 holds the
     * same 160008 as HUANGLI_ID08 above.
     */
    public final static int HUANGLI_SETINFO_ID= 160106;
    public final static int HUANGLI_SFW_ID08 = 160008;
    public final static int HUANGLI_CHONG_ID09 = 160009;
    public final static int HUANGLI_JISHENG_ID10 = 160010;
    public final static int HUANGLI_XIONGSHEN_ID11 = 160011;
    public final static int HUANGLI_TAISHENG_ID12 = 160012;
    public final static int HUANGLI_XINGSU_ID13 = 160013;
    public final static int HUANGLI_SHENG12_ID14 = 160014;
    public final static int HUANGLI_BAZHI_ID15 = 160015;
    public final static int HUANGLI_PENGZHU_ID16 = 160016;
    /**
     * HUANGLI_ID170001 and HUANGLI_ID170002 hold the same numbers as CALENDA_SWICH_TO_CUR_MONTH_ID
     * and CALENDA_SWICH_TO_MONTH_ID2 in the calendar block; 170003, 170004 and 170101 are not
     * shared with any other name.
     */
    public final static int HUANGLI_ID170001 = 170001;
    public final static int HUANGLI_ID170002 = 170002;
    public final static int HUANGLI_ID170003 = 170003;
    public final static int HUANGLI_ID170004 = 170004;
    public final static int HUANGLI_ID170101 = 170101;
    /**
     * HUANGLI_ID210105 lies in the 2101xx share range rather than the 16xxxx range of its
     * neighbours.
     */
    public final static int HUANGLI_ID210105= 210105;
    public final static int HUANGLI_ALMANAC_TOOLS_MORE= 162106;
    public final static int HUANGLI_ALMANAC_TOOLS_MORE_BOTTOM= 162107;
    public final static int HUANGLI_NEWS_MORE= 162108;
    public final static int HUANGLI_NEWS_MORE_BOTTOM= 162109;
    public final static int HUANGLI_NOTE_OPERATION= 162104;
    public final static int HUANGLI_TODAY_FILL_INFO= 162105;
    /**
     * The news and tool item codes open their own 1603xx and 1604xx runs, one constant each.
     */
    public final static int HUANGLI_NEWS_ITEM= 160301;
    public final static int HUANGLI_TOOL_ITEM= 160401;
    
    /**
     * My-page codes are consecutive, 230030 to 230036, after the 2300xx More_ codes above.
     */
    public final static int MY_PAGE_HOT_MORE = 230030;
    public final static int MY_PAGE_HOT_DETAIL = 230031;
    public final static int MY_PAGE_SCENE_MORE = 230032;
    public final static int MY_PAGE_SCENE_DETAIL = 230033;
    public final static int MY_PAGE_CAMERA = 230034;
    public final static int MY_PAGE_SWITCH_CITY = 230035;
    public final static int MY_PAGE_HISTORY = 230036;

    
    
    /**
     * The two shichen codes use 161001 and 161002; ENTER_SHICHEN_JIXIONG (160023) takes the number
     * right after HUANGLI_ID22 (160022).
     */
    public final static int SHICHEN_JIXIONG_SWITCH_DATE = 161001;
    public final static int SHICHEN_JIXIONG_CLICK_TODAY = 161002;
   
    public final static int ENTER_SHICHEN_JIXIONG = 160023;
    
    /**
     * The first three of these and HUANGLI_GRYS_ID06 repeat the values of HUANGLI_ID01, ID02, ID03
     * and ID06 above; only 160004, 160005 and 160007 are new in the 160001 to 160007 run.
     */
    public final static int HUANGLI_JRDJ_ID01 = 160001;
    public final static int HUANGLI_QHRQ_ID02 = 160002;
    public final static int HUANGLI_QHRQ_ID03 = 160003;
    public final static int HUANGLI_YI_ID04 = 160004;
    public final static int HUANGLI_JI_ID05 = 160005;
    public final static int HUANGLI_GRYS_ID06 = 160006;
    public final static int HUANGLI_HOLIDEY_ID07 = 160007;
    /**
     * The fortune codes 160101 to 160104 use the same last digits as SHARE_FORTUNE_TODAY_ID to
     * SHARE_FORTUNE_THIS_YEAR_ID (210101 to 210104): today 01, next day 02, month 03, year 04.
     */
    public final static int HUANGLI_FORTUNE_TODAY_ID = 160101;
    public final static int HUANGLI_FORTUNE_NEXTDAY_ID = 160102;
    public final static int HUANGLI_FORTUNE_THIS_MONTH_ID = 160103;
    public final static int HUANGLI_FORTUNE_THIS_YEAR_ID = 160104;
    public final static int HUANGLI_TO_SHENGXIAO_FORTUNE_ID = 160105;
    public final static int HUANGLI_DAY_WHOLE_SCROLL = 162115;
    public final static int HUANGLI_MORE_TAB_YI = 160201;//吉凶提示查看全部宜
    public final static int HUANGLI_MORE_TAB_JI = 160202;//吉凶提示查看全部忌
    /**
     * HUANGLI_MORE_YIJI_AD holds 460010, in the 4600xx range of the ad codes, not the 1602xx range
     * of the lines around it.
     */
    public final static int HUANGLI_MORE_YIJI_AD = 460010;//吉凶提示查看全部中间的静态广告
    public final static int HUANGLI_MORE_DETAIL_YIJI = 160210;//吉凶提示查看全部的内部item点击
    public final static int HUANGLI_MORE_DETAIL_JISHENGXIONGSHA_TITLE = 160213;//吉神凶煞详情tab点击
    public final static int HUANGLI_MORE_DETAIL_JISHENGXIONGSHA_CONTENT = 160214;//吉神凶煞详情粉底内容click事件
    public final static int HUANGLI_MORE_DETAIL_JIXIONG = 160215;//吉神凶煞查看全部点击
    
    /**
     * The notepad codes take 162110 to 162114 within the 1621xx run, just before
     * HUANGLI_DAY_WHOLE_SCROLL at 162115.
     */
    public final static int NOTEPAD_NEW_SECLET_DATE = 162110;
    public final static int NOTEPAD_NEW_ALMANAC_HINT_COUNT = 162111;
    public final static int NOTEPAD_NEW_SVAE = 162112;
    public final static int NOTEPAD_ALL_EDIT = 162113;
    public final static int NOTEPAD_ALL_DEL = 162114;
   
    public final static int WEATHER_TWENTYFOUR_HOUR_ID = 140019;
    public final static int WEATHER_PM_ID = 140020;
    
    public final static int WEATHER_NEWS_LIST_ONCLICK= 140304;
    
    
    /**
     * The 4801xx codes are declared with 480104 first and then 480101 to 480103.
     */
    public final static int ASSISTANT_DOWNLOAD_STAT = 480104;
    public final static int UPDATE_APP_BAIDU = 480101;
    public final static int UPDATE_APP_SYTTEM = 480102;
    public final static int UPDATE_DIALOG_SHOW = 480103;
    
    //日历
    public final static int CALENDA_SWICH_TO_CUR_MONTH_ID = 170001;
    public final static int CALENDA_SWICH_TO_MONTH_ID2 = 170002;
    public final static int CALENDA_CLIK_DAY_ID = 170201;
    public final static int CALENDA_CLIK_DAY2_ID = 170202;
    public final static int CALENDA_SCHEDULE_DETAIL_ID = 170301;
    public final static int CALENDA_SCHEDULE_ADD_ID = 170302;
    public final static int CALENDA_SCHEDULE_DELETE_ID = 170303;
    public final static int CALENDA_SCHEDULE_UPDATE_ID = 170304;
    public final static int CALENDA_SCHEDULE_SUCCESS_ID = 170305;
    public final static int CALENDA_CLIK_HOLIDAY_ID = 170203;//农历节日
    
    /**
     * HUANGLI_ID204 (170204) equals CALENDA_CLIK_LOOK_ALL_ID in the More_ block, and HUANGLI_ID301
     * and HUANGLI_ID302 equal the schedule detail and add codes above; HUANGLI_ID205 and
     * HUANGLI_ID170206 are not shared.
     */
    public final static int HUANGLI_ID204 = 170204;
    public final static int HUANGLI_ID205 = 170205;
    public final static int HUANGLI_ID170206 = 170206;
    public final static int HUANGLI_ID301 = 170301;
    public final static int HUANGLI_ID302 = 170302;
    
    
    
    
    
  //场景
    public final static int SCENE_LIKE_SUCESS_ID = 180701;
    public final static int SCENE_LIKE_FAIL_ID = 180702;
    public final static int SCENE_COMMENT_SUCESS_ID = 180703;
    public final static int SCENE_COMMENT_FAIL_ID = 180704;
    public final static int SCENE_TO_SHARE_ID = 180705;
    public final static int SCENE_SHARE_SUCESS_ID = 180706;
    public final static int SCENE_LOOK_MSG_ID = 180707;
    public final static int SCENE_LOOK_MSG_COMMENT_ID = 180708;
    public final static int SCENE_LOOK_MSG_LIKE_ID = 180709;
    public final static int SCENE_LOOK_MSG_NOTYFAY_ID = 180710;
    public final static int SCENE_LOOK_MSG_REVIEW_ID = 180711;
    public final static int SCENE_SET_ID = 180712;
    public final static int SCENE_REPORT_ID = 180713;
    public final static int SCENE_REPORT_SUCESS_ID = 180714;
    /**
     * The main scene codes run 180001 to 180011 in order; the names with a 2 are separate codes,
     * not aliases.
     */
    public final static int SCENE_MAIN_ID = 180001; 
    public final static int SCENE_MAIN_LOAD_MORE_ID = 180002;
    public final static int SCENE_MAIN_LOOK_DETAIL_ID = 180003;
    public final static int SCENE_MAIN_LOOK_LARGE_PHOT_ID = 180004;
    public final static int SCENE_MAIN_SWICH_PHOTO_ID = 180005;
    public final static int SCENE_MAIN_HOTLIST_ID = 180006;
    public final static int SCENE_MAIN_LOAD_MORE2__ID = 180007;
    public final static int SCENE_MAIN_LOOK_DETAIL2_ID = 180008;
    public final static int SCENE_MAIN_LOOK_LARGE_PHOT2_ID = 180009;
    public final static int SCENE_MAIN_LOOK_LIKE_LIST_ID = 180010;
    public final static int SCENE_MAIN_SWICH_PHOTO2_ID = 180011;
    
    /**
     * The mine, other and topic groups use the same last digits for the same action: 01 look, 02
     * load more, 03 detail, 04 large photo, 05 switch photo; for example the large-photo view is
     * 180204, 180304 and 180404. Only topic adds 180406 for its list.
     */
    public final static int SCENE_MINE_LOOK_ID = 180201;
    public final static int SCENE_MINE_LOAD_MORE_ID = 180202;
    public final static int SCENE_MINE_LOOK_DETAIL_ID = 180203;
    public final static int SCENE_MINE_LOOK_LARGE_PHOTO_ID = 180204;
    public final static int SCENE_MINE_SWICH_PHOTO_ID = 180205;
    
    public final static int SCENE_OTHER_LOOK_ID = 180301;
    public final static int SCENE_OTHER_LOAD_MORE_ID = 180302;
    public final static int SCENE_OTHER_LOOK_DETAIL_ID = 180303;
    public final static int SCENE_OTHER_LOOK_LARGE_PHOTO_ID = 180304;
    public final static int SCENE_OTHER_SWICH_PHOTO_ID = 180305;
    
    public final static int SCENE_TOPIC_LOOK_ID = 180401;
    public final static int SCENE_TOPIC_LOAD_MORE_ID = 180402;
    public final static int SCENE_TOPIC_LOOK_DETAIL_ID = 180403;
    public final static int SCENE_TOPIC_LOOK_LARGE_PHOTO_ID = 180404;
    public final static int SCENE_TOPIC_SWICH_PHOTO_ID = 180405;
    public final static int SCENE_TOPIC_LIST_ID = 180406;
    
    /**
     * The photo codes are declared as 180602, 180601, 180603, so the list order does not follow
     * the numbers.
     */
    public final static int SCENE_PHOTO_SETBG_ID = 180602;
    public final static int SCENE_PHOTO_SAVE_ID = 180601;
    public final static int SCENE_PHOTO_REPORT_ID = 180603;
    
    /**
     * The post codes 180501 to 180504 are declared in descending order, and the next blocks carry
     * on with 180505 to 180512 in a mixed order, ending with SCENE_PHOTO_TAG_ID at 180512.
     */
    public final static int SCENE_POST_FAIL_ID = 180504;
    public final static int SCENE_POST_SUCESS_ID = 180503;
    public final static int SCENE_TO_POST2_ID = 180502;
    public final static int SCENE_TO_POST_ID = 180501;
    
    public final static int SCENE_WEATHER_INFO_ID = 180511;
    public final static int SCENE_WEATHER_MARK_ID = 180510;
    public final static int SCENE_TO_ALNUM_ID = 180509;
    public final static int SCENE_TO_CAMERA_ID = 180508;
    
    public final static int SCENE_COMMENT_ID = 180507;
    public final static int SCENE_LIKE_ID = 180506;
    public final static int SCENE_DELETE_ID = 180505;
    public final static int SCENE_PHOTO_TAG_ID = 180512;
    
    /**
     * The comment codes take 180103 to 180107, and the two load-more codes below take 180101 and
     * 180102, so the 1801xx run has no gaps.
     */
    public final static int SCENE_COMMENT_REPORT_ID = 180103;
    public final static int SCENE_COMMENT_REVIEW_ID = 180104;
    public final static int SCENE_COMMENT_DELETE_ID = 180105;
    public final static int SCENE_COMMENT_OPEN_ID = 180106;
    public final static int SCENE_COMMENT_CLOSE_ID = 180107;
    
    public final static int SCENE_LOADMORE_LIKE_ID = 180101;
    public final static int SCENE_LOADMORE_COMMENT_ID = 180102;
    
    
    /**
     * The 1888xx and 1889xx codes here and in the next two blocks cover 188880 to 188891, 188897
     * and 188899 to 188913; 188892 to 188896 and 188898 are not used.
     */
    public final static int SCENE_MAIN_SCENE_CAMERA = 188890;
    public final static int SCENE_MAIN_CAMERA = 188891;
    public final static int SCENE_MAIN_SWITCH_CITY = 188880;
    public final static int SCENE_POST_CANCEL = 188899;
    public final static int SCENE_POST_COMMENT_ALLOW = 188901;
    public final static int SCENE_POST_COMMENT_DISALLOW = 188902;
    public final static int SCENE_POST_LOCATION = 188900;
    public final static int SCENE_POST_SAVE = 188903;
    public final static int SCENE_POST_UNSAVE = 188904;
    public final static int SCENE_POST_USE = 188897;
    public final static int SCENE_USER_ITEM = 188905;
    public final static int SCENE_USER_ITEM_SEE = 188906;
    public final static int SCENE_USER_ITEM_COMMENT = 188907;
    public final static int SCENE_USER_ITEM_FAVOR = 188908;
    public final static int SCENE_USER_ITEM_DEL = 188909;
    public final static int SCENE_USER_ITEM_SHARE = 188910;
    public final static int SCENE_USER_AVATAR = 188911;
    public final static int SCENE_USER_MORE = 188912;
    /**
     * SCENE_LOAD_MORE_PIC and SCENE_OPEN_DETAIL_PAGE hold 460020 and 460021, the same numbers as
     * BANNER_BTN_PRESS and LOADING_BTN_PRESS in the ad block.
     */
    public final static int SCENE_LOAD_MORE_PIC = 460020;
    public final static int SCENE_OPEN_DETAIL_PAGE = 460021;
    
    
    
    public final static int SCENE_MAIN_TOPIC_SCROLL = 188887;
    public final static int SCENE_MAIN_TOPIC_MORE = 188888;
    public final static int SCENE_MAIN_TOPIC_END_MORE = 188889;
    public final static int SCENE_MAIN_MSG = 188886;
    public final static int SCENE_MAIN_LIVE_END_MORE = 188885;
    public final static int SCENE_MAIN_LIVE_MORE = 188884;
    public final static int SCENE_MAIN_LIVE_SCROLL = 188883;
    public final static int SCENE_MAIN_LIVE_ITEM = 188882;
    public final static int SCENE_MAIN_LOOK_DETAIL_MORE = 188881;
    
    public final static int LOGIN_BIND= 188913;
    /**
     * The install and download codes cover 600000 to 600003 once each but are declared out of
     * numeric order.
     */
    public final static int INSTALL_APP_START = 600003;
    public final static int DOWNLOAD_APP_START = 600000;
    public final static int DOWNLOAD_APP_FAIL = 600002;
    public final static int DOWNLOAD_APP_SUCCESS= 600001;
    
    /**
     * The four-digit UI_ENTER_DETAIL codes (1002 to 1004 here, 1001 for WEATHER_UI_ENTER_DETAIL
     * below) are far shorter than the six-digit codes around them.
     */
    public final static int CALENDAR_SO_LOAD_FAIL = 520101;
    public final static int CALENDAR_DB_LOAD_FAIL = 520102;
    public static final int CALENDAR_UI_ENTER_DETAIL = 1004;
    public static final int HUANGLI_UI_ENTER_DETAIL = 1002;
    public static final int PICTURE_UI_ENTER_DETAIL = 1003;
    
    
    /**
     * Weather failure codes use 140201 to 140204, 140206, 140207, 140210 and 140211; 140205,
     * 140208 and 140209 are free.
     */
    public final static int WEATHER_REQUEST_FIALED = 140202;
    public final static int WEATHER_NO_NETWORK = 140201;
    public final static int WEATHER_HOME_REQUEST_FIALED = 140203;
    public final static int WEATHERBG_DOWNLOAD_ERROR = 140204;
    public final static int WEATHER_DYNAMIC_MD5 = 140206;
    public final static int WEATHER_DYNAMIC_UNZIP = 140207;
    public final static int WEATHER_HOME_210_REQUEST_TIME = 140210;
    public final static int WEATHER_HOME_210_REQUEST_FIALED = 140211;
    public final static int WEATHER_UI_ENTER_DETAIL = 1001;
    
    /**
     * Across this block and the WEATHER_MORE_ lines below, the tens digit separates request (1)
     * from cache (2) and the last digit names the case: 1 main mainland, 2 main abroad, 3 more
     * mainland, 4 more abroad. For example, a more-page cache failure abroad is 520024.
     */
    public final static int WEATHER_MAIN_REQUEST_FIALED_MAINLAND = 520011;
    public final static int WEATHER_MAIN_CACHE_FIALED_MAINLAND = 520021;
    public final static int WEATHER_MAIN_REQUEST_FIALED_ABRORD = 520012;
    public final static int WEATHER_MAIN_CACHE_FIALED_ABRORD = 520022;
    
    /**
     * The location codes are declared as 150102, 150103, 150101, so the list order differs from
     * the numbers.
     */
    public final static int SERVER_LOCATION_RESULT = 150102;
    public final static int CLIENT_GPS_LOCATION_FAIL = 150103;
    public final static int CLIENT_DECODE_FAIL = 150101;
    public final static int WEATHER_MORE_REQUEST_FIALED_MAINLAND = 520013;
    public final static int WEATHER_MORE_CACHE_FIALED_MAINLAND = 520023;
    public final static int WEATHER_MORE_REQUEST_FIALED_ABRORD = 520014;
    public final static int WEATHER_MORE_CACHE_FIALED_ABRORD = 520024;
    /**
     * WEATHER_SHARE holds 210001, the same number as SHARE_WEATHER_ID. The 15-day codes mix two
     * ranges: 150401 to 150403 and 140025 for the action-move code.
     */
    public final static int WEATHER_SHARE = 210001;
    public final static int WEATHER_15DAYS_SCORLL = 150403;
    public final static int WEATHER_15DAYS_ACTIONMOVE = 140025;
    public final static int WEATHER_15DAYS_FROM_TOMORROW= 150401;
    public final static int WEATHER_15DAYS_FROM_DAYS = 150402;
    public final static int WEATHER_SHARE_CANCEL = 150512;
    
    
    /**
     * Each async fetch has a request, success and failed code on three consecutive numbers:
     * weather ads 490501 to 490503, weather information 490601 to 490603, almanac information
     * 490621 to 490623.
     */
    public final static int  WEATHER_AD_ASYNCREQUEST=490501;//获取广告数据
    public final static int  WEATHER_AD_ASYNCREQUEST_SUCCESS=490502;
    public final static int  WEATHER_AD_ASYNCREQUEST_FAILED=490503;
    public final static int  WEATHER_INFORMATION_ASYNCREQUEST=490601;//获取天气资讯数据
    public final static int  WEATHER_INFORMATION_ASYNCREQUEST_SUCCESS=490602;
    public final static int  WEATHER_INFORMATION_ASYNCREQUEST_FAILED=490603;
    public final static int  HUANGLI_INFORMATION_ASYNCREQUEST=490621;//获取黄历资讯数据
    public final static int  HUANGLI_INFORMATION_ASYNCREQUEST_SUCCESS=490622;
    public final static int  HUANGLI_INFORMATION_ASYNCREQUEST_FAILED=490623;
    public final static int  JS_AD_DATA_FAILED=460038;
    
    /**
     * The two new-version results use 100050 and 100051, apart from the rest of the 1000xx codes.
     */
    public final static int NEW_VESION_119REQUEST_SUCCESS = 100050;
    public final static int NEW_VESION_119REQUEST_FAILED = 100051;
    
    /**
     * The loading entry codes are consecutive, 110001 to 110005.
     */
    public final static int LOADING_WEATHER_ID = 110001;
    public final static int LOADING_HUANGLI_ID = 110002;
    public final static int LOADING_CALENDA_ID = 110003;
    public final static int LOADING_MORE_ID = 110004;
    public final static int LOADING_SET_ID = 110005;
    
    /**
     * Each show code is its down code plus 4: LOADING_CLICKABLE_DOWN 100015 pairs with
     * LOADING_CLICKABLE_SHOW 100019, and so on up to LOGO_NOCLICKABLE_DOWN 100018 with
     * LOGO_NOCLICKABLE_SHOW 100022.
     */
    public final static int LOADING_DOWNLOAD_JQ = 100013;
    public final static int LOADING_DOWNLOAD_OTHER = 100014;
    public final static int LOADING_CLICKABLE_DOWN = 100015;
    public final static int LOADING_CLICKABLE_SHOW = 100019;
    public final static int LOGO_CLICKABLE_DOWN = 100016;
    public final static int LOGO_CLICKABLE_SHOW = 100020;
    public final static int LOADING_NOCLICKABLE_DOWN = 100017;
    public final static int LOADING_NOCLICKABLE_SHOW = 100021;
    public final static int LOGO_NOCLICKABLE_DOWN = 100018;
    public final static int LOGO_NOCLICKABLE_SHOW = 100022;
    
    public static final int LOADING_CLICKED = 100023;
    public static final int LOGO_CLICKED = 100024;
    
    
    /**
     * The sync codes are consecutive, 120001 to 120003.
     */
    public final static int SYNCHRO_AUTO_ID = 120001;
    public final static int SYNCHRO_NOTAUTO_PERSONALl_INFO_ID = 120002;
    public final static int SYNCHRO_NOTAUTO_SCHEDULE_ID = 120003;
    
    
    /**
     * 100009 to 100012 fill the run between MENU_LODING_ID (100008) and LOADING_DOWNLOAD_JQ
     * (100013).
     */
    public final static int LOADING_NORMAL_SHOW = 100009;
    public final static int LOADING_NORMAL_CLICK = 100010;
    public final static int LOADING_OTHER_SHOW = 100011;
    public final static int LOADING_OTHER_CLICK = 100012;
    
    
    /**
     * Notification codes use 510001 to 510005, a range apart from the 5300xx and 5301xx Notify_
     * codes above.
     */
    public final static int NOTIFY_UPDATE_CLICK = 510001;
    public final static int NOTIFY_JIEQI_CLICK = 510002;
    public final static int NOTIFY_WEATHER_WARNING_CLICK = 510003;
    public final static int NOTIFY_WEATHER_CLICK = 510004;
    public final static int NOTIFY_ADD_CITY = 510005;
    
    //开机广告
    public final static int LOADING_AD_SHOW = 460001;
    public final static int LOADING_AD_CLICK = 460002;
    public final static int LOADING_DOWNLOAD_AD = 460004;
    
    //广告通用
    public final static int COMMON_AD_SHOW = 460007;
    public final static int COMMON_AD_CLICK = 460006;
    public final static int COMMON_AD_DOWNLOAD = 460008;
    public final static int COMMON_AD_APP_CLICK = 460009;
    
    public final static int AD_ICON_DOWN = 460011;
    
    public final static int AD_CLICK = 460003;
    public final static int AD_ICON_REQUEST = 460013;
    public final static int AD_ICON_SHOW = 460014;
    
    /**
     * BANNER_BTN_PRESS and LOADING_BTN_PRESS hold the same numbers as SCENE_LOAD_MORE_PIC and
     * SCENE_OPEN_DETAIL_PAGE.
     */
    public final static int BANNER_BTN_PRESS = 460020;
    public final static int LOADING_BTN_PRESS = 460021;
    
    /*****开机inmobi广告********/
    public final static int LOADING_INMOBI_117_REQUEST = 490001;
    public final static int LOADING_INMOBI_117_REQUEST_SUCCESS = 490002;
    public final static int LOADING_INMOBI_117_REQUEST_FAIL = 490003;
    public final static int LOADING_INMOBI_117_REQUEST_TIME= 490004;
    public final static int LOADING_INMOBI_BITMAP_DOWNLOAD_TIME= 490008;
    public final static int LOADING_INMOBI_TIME_OUT = 490012;
    public final static int LOADING_INMOBI_TIME= 490010;
    public final static int LOADING_INMOBI_DEFAULT_DOWNLOAD = 490011;
    public final static int LOADING_INMOBI_CLICK = 490014;
    public final static int LOADING_INMOBI_SHOW = 490013;
    public final static int LOADING_INMOBI_BITMAP_REQUEST = 490005;
    public final static int LOADING_INMOBI_BITMAP_SIZE = 490009;
    public final static int LOADING_INMOBI_BITMAP_DOWNLOAD_SUCCESS = 490006;
    public final static int LOADING_INMOBI_BITMAP_DOWNLOAD_FAIL = 490007;
    
    /**
     * GET_XIAOMI_SD_PERMISSION is the only constant at 520027 in the 5200xx range.
     */
    public final static int GET_XIAOMI_SD_PERMISSION = 520027;
    
    /*******推送 接受到推送数据 与打开推送 ***********/
    public final static int SHOW_APP_RAISE = 240013;//每次弹升级窗口 
    public final static int APP_RAISE_EVENT = 240014;//弹窗的点击事件
    public final static int OPEN_PUSH = 260201;
    public final static int SHUTDOWN_PUSH = 260202;
    
    //天气获取InMobi广告数据
    public final static int WEATHER_INMOBI_BANNER_SHOW = 490101;
    public final static int WEATHER_INMOBI_BANNER_CLICK = 490102;
    //黄历获取InMobi广告数据
    public final static int HUANGLI_INMOBI_BANNER_SHOW = 490201;
    public final static int HUANGLI_INMOBI_BANNER_CLICK = 490202;
    //发现获取InMobi广告数据
    public final static int DISCOVERY_INMOBI_BANNER_SHOW = 490301;
    public final static int DISCOVERY_INMOBI_BANNER_CLICK = 490302;
    
    //资讯总统计
    public final static int INFORMATION_CARD_SHOW = 470002;
    
    /**
     * The Sohu and information codes mix 47001x and 4701xx; the plugin timing results come in
     * success and failed pairs, 470113 to 470118 for 1s, 2s and 5s.
     */
    public final static int SOHU_INFORMATION_ENTER = 470108;
    public final static int SOHU_INFORMATION_LEAVE = 470109;
    public final static int INFORMATION_LIST_SHOW = 470010;
    public final static int INFORMATION_LIST_LABLE_CLICK = 470011;
    public final static int INFORMAITON_LIST_SCOLLE = 470012;
    public final static int INFORMAITON_LIST_SELECT = 470013;
    
    public final static int SOHU_DOWN_FILE = 470107;
    public final static int SOHU_PLUGIN_BEGIN_DOWN = 470110;
    public final static int SOHU_PLUGIN_DOWN_SUCCESS = 470111;
    public final static int SOHU_PLUGIN_DOWN_FAILED = 470112;
    public final static int SOHU_PLUGIN_1S_SUCCESS = 470113;
    public final static int SOHU_PLUGIN_1S_FAILED = 470114;
    public final static int SOHU_PLUGIN_2S_SUCCESS = 470115;
    public final static int SOHU_PLUGIN_2S_FAILED = 470116;
    public final static int SOHU_PLUGIN_5S_SUCCESS = 470117;
    public final static int SOHU_PLUGIN_5S_FAILED = 470118;
    public final static int SOHU_FRAGMENT_IS_NULL = 470119;
    public final static int SOHU_INFORMATION_LOAD_SUCCESS = 470120;
    public final static int SOHU_INFORMATION_LOAD_FAIL = 470121;
    
    /**
     * The banner image codes are a request, success and failed triple on 490701 to 490703.
     */
    public final static int COMMERCIAL_BANNER_LOADIMAGE = 490701;
    public final static int COMMERCIAL_BANNER_LOADIMAGE_SUCCESS = 490702;
    public final static int COMMERCIAL_BANNER_LOADIMAGE_FAILED = 490703;
    
    /**
     * VOICE_ALARM_COUNT uses 340002, while the mode and alarm codes below take 340101 to 340104 in
     * a mixed order.
     */
    public static final int VOICE_ALARM_COUNT = 340002;//闹钟语音
    public static final int VOICE_ALARM_NEW = 340103;
    public static final int VOICE_MODEL1 = 340101;//答案模式
    public static final int VOICE_MODEL2 = 340102;//自动模式
    public static final int VOICE_ALARM_FINISH = 340104;
    
    /**
     * Each ID_ name holds exactly the number in its name.
     */
    public static final int ID_602001 = 602001;
    public static final int ID_602002 = 602002;
    public static final int ID_603001 = 603001;
    public static final int ID_603002 = 603002;
    public static final int ID_604001 = 604001;
    public static final int ID_604002 = 604002;
    public static final int ID_604003 = 604003;
    public static final int ID_604004 = 604004;
    
    /**
     * These More_ codes mix 2400xx, 2500xx and 2501xx in no numeric order.
     * CALENDA_CLIK_LOOK_ALL_ID sits among them with 170204, the same number as HUANGLI_ID204.
     */
    public static final int More_Clear_Cache = 240011;
    public static final int More_Submit_Suggestion = 240007;
    public static final int More_Weather_Clock = 250008;
    public static final int More_Message_Notify = 240003;
    public static final int More_Weather_Notify = 240002;
    public static final int More_Submit_Evaluation = 240008;
    public static final int CALENDA_CLIK_LOOK_ALL_ID = 170204;
    public static final int More_Scene_Message = 240005;
    public static final int More_Voice_Manage = 240010;
    public static final int More_Persional_Fortune = 240012;
    public static final int More_Tips_Manage = 240004;
    public static final int More_Nong_Gong_Transform =250007;//更多-日历闹钟管理-农公历转换
    public static final int More_About = 240009;
    public static final int More_Calendar_Manage = 240006;
    public static final int More_Weather_Manager = 240040;
    public static final int More_Wedding_Lucky_Day = 250006;
    public static final int More_Skin_Manage = 250009;
    public static final int More_Huangli_Query = 250010;
    public static final int More_God_Position = 250011;
    public static final int More_Holiday_Query = 250012;
    public static final int More_Plug_Skin = 250101;
    public static final int More_Hot_Area_Setting = 250102;
    public static final int More_Custom_Background = 250103;
    public static final int More_Weather_Background = 250104;
    public static final int More_Custom_Background_Choose = 250105;
    public static final int WEATHER_SET_DYNAMIC = 250106;
    
    
    /**
     * The voice count codes are eight-digit multiples of 1000000, from 49000000 to 53000000 in
     * steps of 1000000, much larger than any other code here but well inside the int range.
     */
    public static final int VOICE_COUNT_DOWNLOAD = 49000000;//下载
    public static final int VOICE_COUNT_USE = 50000000;//使用
    public static final int VOICE_COUNT_TEST = 51000000;//试听
    public static final int VOICE_COUNT_UPDATE = 52000000;//升级
    public static final int VOICE_COUNT_STOP = 53000000;//停用
    
    
    /**
     * NEWS_ONCLICK takes 470001, right below INFORMATION_CARD_SHOW at 470002.
     */
    public static final int NEWS_ONCLICK = 470001;
    
    //更多-小部件管理
    public final static int More_Widget_Manager = 240041;
    
    // 小部件(新)
    public static final int NEW_WIDGET_WEATHER_4X1_CLICK = 370100;//天气小部件点击量
    public static final int NEW_WIDGET_WEATHER_4X1_AMOUNT = 370101;//天气小部件使用量
    
    public static final int NEW_WIDGET_WEATHER_4X2_CLICK = 370110;//天气小部件点击量
    public static final int NEW_WIDGET_WEATHER_4X2_AMOUNT = 370111;//天气小部件使用量
    
    /**
     * Inner codes are odd and outside codes even, so widget n of a size has inner 2n-1 and outside
     * 2n in the last digits; for 4x2 number 3, inner is 390100 + 5 = 390105 and outside 390106.
     */
    public static final int WIDGET_WEATHER_4X1_1_INNER = 390001;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X1_1_OUTSIDE = 390002;//天气小部件点击外区的次数 
    public static final int WIDGET_WEATHER_4X1_2_INNER = 390003;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X1_2_OUTSIDE = 390004;//天气小部件点击外区的次数 
    public static final int WIDGET_WEATHER_4X1_3_INNER = 390005;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X1_3_OUTSIDE = 390006;//天气小部件点击外区的次数
    public static final int WIDGET_WEATHER_4X2_1_INNER = 390101;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X2_1_OUTSIDE = 390102;//天气小部件点击外区的次数 
    public static final int WIDGET_WEATHER_4X2_2_INNER = 390103;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X2_2_OUTSIDE = 390104;//天气小部件点击外区的次数 
    public static final int WIDGET_WEATHER_4X2_3_INNER = 390105;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X2_3_OUTSIDE = 390106;//天气小部件点击外区的次数
    public static final int WIDGET_WEATHER_4X2_4_INNER = 390107;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X2_4_OUTSIDE = 390108;//天气小部件点击外区的次数
    public static final int WIDGET_WEATHER_4X2_5_INNER = 390109;//天气小部件点击中区的次数
    public static final int WIDGET_WEATHER_4X2_5_OUTSIDE = 390110;//天气小部件点击外区的次数
    
    /**
     * START_FROM_CAMERA takes 390112 in the 3901xx widget range; 390111 is not used.
     */
    public static final int START_FROM_CAMERA = 390112;//从拍照进入后的点击统计
    
    /**
     * Week and month calendar codes use the same last digit for the same action: 1 change, 2 add,
     * 3 date, 4 tasks, 5 undone task, with 6 and 7 for the two sizes of each.
     */
    public static final int WIDGET_WEEK_CALENDAR_WEEKCHANGE = 420001;//周日历切换到下周或前周的次数
    public static final int WIDGET_WEEK_CALENDAR_ADD = 420002;
    public static final int WIDGET_WEEK_CALENDAR_DATE = 420003;
    public static final int WIDGET_WEEK_CALENDAR_TASKS = 420004;
    public static final int WIDGET_WEEK_CALENDAR_UNDOTASK = 420005;
    public static final int WIDGET_WEEK_CALENDAR_USE_4X2 = 420006;//周日历4x2的使用
    public static final int WIDGET_WEEK_CALENDAR_USE_5X2 = 420007;//周日历5x2的使用
    
    public static final int WIDGET_MONTH_CALENDAR_WEEKCHANGE = 420101;
    public static final int WIDGET_MONTH_CALENDAR_ADD = 420102;
    public static final int WIDGET_MONTH_CALENDAR_DATE = 420103;
    public static final int WIDGET_MONTH_CALENDAR_TASKS = 420104;
    public static final int WIDGET_MONTH_CALENDAR_UNDOTASK = 420105;
    public static final int WIDGET_MONTH_CALENDAR_USE_4X4 = 420106;//月日历4x4的使用
    public static final int WIDGET_MONTH_CALENDAR_USE_5X5 = 420107;//月日历5x5的使用
    
    
    /**
     * The 4x2 fortune widget codes are consecutive, 400001 to 400006.
     */
    public static final int WIDGET_YUNSHI_4X2_TODAYLUCKY_SETTING = 400001;//运势4x2小部件开关切换统计
    public static final int WIDGET_YUNSHI_4X2_TODAYLUCKY_YUNSHI = 400002;//运势4x2小部件点击进入黄历统计
    public static final int WIDGET_YUNSHI_4X2_TODAYLUCKY_USE = 400003;//运势4x2小部件使用量
    public static final int WIDGET_YUNSHI_4X2_TODAYLUCKY_WEATHER = 400004;//运势4x2小部件天气点击量
    public static final int WIDGET_YUNSHI_4X2_TODAYLUCKY_START_APP = 400005;//运势4x2小部件点击进入应用统计
    public static final int WIDGET_YUNSHI_4X2_TODAYLUCKY_ALMANAC = 400006;
    
    
    /**
     * The 4x3 codes 400100 to 400105 do not reuse the 4x2 last digits: use is 400003 for 4x2 but
     * 400105 for 4x3, and weather is 400004 versus 400100.
     */
    public static final int WIDGET_YUNSHI_4X3_TODAYLUCKY_USE = 400105;//运势4x3小部件使用量
    public static final int WIDGET_YUNSHI_4X3_TODAYLUCKY_WEATHER = 400100;//运势4x3小部件天气点击量
    public static final int WIDGET_YUNSHI_4X3_TODAYLUCKY_YUNSHI = 400101;
    public static final int WIDGET_YUNSHI_4X3_TODAYLUCKY_ALMANAC = 400102;
    
    public static final int WIDGET_YUNSHI_4X3_TODAYLUCKY_CLOCK = 400103;
    public static final int WIDGET_YUNSHI_4X3_TODAYLUCKY_START_APP = 400104;//运势4x3小部件点击进入应用统计
    
    
    /**
     * The widget help and stagnation codes run 370009 to 370017 in order.
     */
    public static final int WIDGET_ADD_TUTORIAL_CLICKED = 370009;
    public static final int WIDGET_UNUSED_SOLUTION_CLICKED = 370010;
    public static final int WIDGET_STAGNATION_EVENT = 370011;//widget放入系统隐藏中
    public static final int WIDGET_STAGNATION_SHOW_NOTICE_EVENT = 370012;//widget放入系统隐藏并显示通知
    public static final int WIDGET_STAGNATION_SHOW_GUIDE_EVENT = 370013;//widget放入系统隐藏并显示引导
    public static final int WIDGET_STAGNATION_DIALOG_SHOW = 370014;
    public static final int WIDGET_STAGNATION_DIALOG_CLICK = 370015;
    public static final int WIDGET_UNUSED_OPEN_ASSIST_SET = 370016;//开启辅助功能
    public static final int WIDGET_UNUSED_OPEN_ASSIST = 370017;//开启辅助功能
    
    /**
     * WIDGET_SWITCH (250108) and WIDGET_DOWNLOAD (250107) continue the 2501xx run that the More_
     * codes fill from 250101 to 250106.
     */
    public static final int WIDGET_SWITCH = 250108;//更多-小部件管理-开关状态
    
    public static final int WIDGET_DOWNLOAD = 250107;//更多-小部件管理-下载统计
    
    
    public static final int WIDGET_STAGNATION_SELF_START = 240042;//自启动设置
    
}
