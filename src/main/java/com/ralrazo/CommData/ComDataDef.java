/*
 * Collects constants shared across the app: parallel tables that map a PM level or a warning level
 * to color and drawable resource ids, numeric ids for notifications and request codes, package
 * names and download addresses, and the string keys for saved settings in ConfigSet. CalendarData
 * holds a banner-ad flag and wraps an app id stored in another class; apart from that class,
 * nothing here keeps state or runs logic.
 */
package com.ralrazo.CommData;

import com.ralrazo.UI.R;

public final class ComDataDef {

	/**
	 * The four PM tables (this one, PM_TEXT_COLOR, PM_ICON_BG and PM_ICON) share one index, so one
	 * level picks the row color, the text color drawn over it, the round badge and the icon. Each
	 * table holds seven entries, so valid indexes run from 0 to 6 and 7 throws
	 * ArrayIndexOutOfBoundsException. The last two entries repeat level 6, so indexes 5 and 6 look
	 * the same.
	 */
	public static final int[] PM_AIR_LEVEL_COLOR = new int[]{
	        R.color.pm_air_level_1,
	        R.color.pm_air_level_2,
	        R.color.pm_air_level_3,
	        R.color.pm_air_level_4,
	        R.color.pm_air_level_5,
	        R.color.pm_air_level_6,
	        R.color.pm_air_level_6,
	};
	
	/**
	 * Pairs with PM_AIR_LEVEL_COLOR by index: 0 and 4 to 6 give white, 1 and 2 share
	 * pm_text_color_1, and 3 uses pm_text_color_2. A level added or moved in one PM table must be
	 * mirrored here and in the other two.
	 */
	public static final int[] PM_TEXT_COLOR = new int[]{
	        R.color.white,
	        R.color.pm_text_color_1,
	        R.color.pm_text_color_1,
	        R.color.pm_text_color_2,
	        R.color.white,
	        R.color.white,
	        R.color.white,
	};
	
	/**
	 * Round badge backgrounds by level; entry 6 reuses the level-6 drawable, as in the other PM
	 * tables.
	 */
	public static final int[] PM_ICON_BG = new int[]{
	        R.drawable.air_bg_round_1,
	        R.drawable.air_bg_round_2,
	        R.drawable.air_bg_round_3,
	        R.drawable.air_bg_round_4,
	        R.drawable.air_bg_round_5,
	        R.drawable.air_bg_round_6,
	        R.drawable.air_bg_round_6,
	};
	
	/**
	 * The three WARN tables share a five-entry index, 0 to 4, ordered white, blue, yellow, orange
	 * and red by resource name. They are shorter than the PM tables, so an index of 5 or 6 that is
	 * valid there throws here.
	 */
	public static final int[] WARN_BG = new int[]{
	        R.drawable.warn_bg_white,
	        R.drawable.warn_bg_blue,
	        R.drawable.warn_bg_yellow,
	        R.drawable.warn_bg_orange,
	        R.drawable.warn_bg_red,
	};
	
	/**
	 * Indexed the same way as WARN_BG, so one warning level yields matching list and detail
	 * backgrounds.
	 */
	public static final int[] WARN_DETAIL_ICON_BG = new int[]{
	        R.drawable.warning_detail_icon_bg_white,
	        R.drawable.warning_detail_icon_bg_blue,
	        R.drawable.warning_detail_icon_bg_yellow,
	        R.drawable.warning_detail_icon_bg_orange,
	        R.drawable.warning_detail_icon_bg_red,
	};
	
	/**
	 * Entry 0 takes black from another package's R class, unlike the rest, to go with the white
	 * background at WARN_BG index 0; indexes 1 to 4 put white text on colored backgrounds.
	 */
	public static final int[] WARN_CONTENT_COLOR = new int[]{
		cn.jzvd.R.color.black,
        R.color.white,
        R.color.white,
        R.color.white,
        R.color.white,
	};
	
	/**
	 * Icons by level, seven entries like the other PM tables, with index 6 reusing air_icon_6.
	 */
	public static final int[] PM_ICON = new int[]{
	        R.drawable.air_icon_1,
	        R.drawable.air_icon_2,
	        R.drawable.air_icon_3,
	        R.drawable.air_icon_4,
	        R.drawable.air_icon_5,
	        R.drawable.air_icon_6,
	        R.drawable.air_icon_6,
	};
    
	/**
	 * Unlike the table entries, this is a literal int and not an id taken from R.
	 */
	public static final int NOTIFY_TEXT_DEFAULT_COLOR = 9999;
	/**
	 * SOHU_INFORMATION and DALNENO_INFORMATION are the two values of the information source type,
	 * and they match up with CONFIG_KEY_INFORMATION_TYPE.
	 */
	public static final int SOHU_INFORMATION = 1;
	public static final int DALNENO_INFORMATION = 0;

    
    public final static class NOTIFY_ID {
		
		public static final int NOTIFY = 3001;
		
		public static final int CALENDAR = NOTIFY + 1;
		public static final int TODO = CALENDAR + 1;
		public static final int BIRTHDAY = TODO + 2;
		public static final int LYYS = TODO + 1;
		
		/**
		 * LYYS + 2 = 3006, stepping over BIRTHDAY's 3005.
		 */
		public static final int PANDADESK = LYYS + 2;
		public static final int WARNING = PANDADESK + 1;
		public static final int JIEQI = WARNING + 1;
		public static final int WEATHER = JIEQI + 1;
		
		public static final int ADVICE = WEATHER + 1;
		public static final int ACTIVITY = ADVICE + 1;
		/**
		 * ADVICE + 2 = 3012, stepping over ACTIVITY's 3011.
		 */
		public static final int BAIDU_ASSISTANT = ADVICE + 2;

	}
	
	/**
	 * Codes 5678 to 5682, each JIEQI_ALARM plus a distinct offset from 0 to 4; a new code needs
	 * offset 5 or higher to avoid repeating one of these.
	 */
	public final static class REQUEST_CODE {
		
		public static final int JIEQI_ALARM = 5678;
		public static final int JIEQI_ALARM_OT_HULIVIEW = JIEQI_ALARM + 1;
		public static final int WEATHER_ALARM = JIEQI_ALARM + 2;
		public static final int WEATHER_ALARM_TO_WEATHERVIEW = JIEQI_ALARM + 3;
		public static final int RESTART_TIME_SERVICES = JIEQI_ALARM + 4;

	}
	
	public static final String TODO_PACKAGE_NAME = "com.nd.android.todo";
	public static final String TODO_DOWN_URL = "http://todo.download.example/Download/Todo_Android_Weather.apk";
	
	public static final String BIRTHDAY_PACKAGE_NAME = "com.nd.birthday.reminder.main";
	public static final String BIRTHDAY_DOWN_URL = "http://api.download.example/dictfile/mobile/BirthdayReminder.apk";
	
	/**
	 * Matches the package of the R class imported at the top of the file.
	 */
	public static final String PACKAGE_NAME = "com.ralrazo.UI";
	public static final String LY_DOWN_URL = "http://zy.download.example/download/rj/divine_android.apk";
	public static final String LY_PACKAGE_NAME = "com.Astro.UI";
	
	/**
	 * Each value is spelled exactly like its field name. These four fields are not final, unlike
	 * the other constants here, so they are not compile-time constants and can be reassigned at
	 * run time.
	 */
	public final static class HLiMall {
		
		public static String URL = "URL";
		public static String TITLE = "TITLE";
		public static String POST_RESULT = "POST_RESULT";
		public static String NAME_TO_MATCH = "NAME_TO_MATCH";
	}
	
	
	/**
	 * Keeps a banner-ad switch in this class, while the app id lives in AdBannerConfig.AppConfig.
	 * Any code that reads that field directly sees the same id these methods read and write.
	 */
	public static final class CalendarData{
	    
	    /**
	     * Starts true; inside this class only setShowBannerAd changes it, and showBannerAd reads
	     * it back.
	     */
	    private static boolean SHOW_BANNER_AD = true;
	    
		/**
		 * Reads the field that SET_APPID writes, so after SET_APPID(n) this returns n.
		 * GET_AD_APPID reads the very same field, so both getters give the same value at any
		 * moment.
		 */
		public final static int GET_APPID() {
	    	return com.nd.calendar.common.AdBannerConfig.AppConfig.appId;
	    }
		
		public static void SET_APPID(int nAppId) {
	    	com.nd.calendar.common.AdBannerConfig.AppConfig.appId = nAppId;
	    }
		
		public static int GET_AD_APPID(){
			return com.nd.calendar.common.AdBannerConfig.AppConfig.appId;
		}
		
		/**
		 * A fixed id kept apart from the mutable one: neither getter returns it, and SET_APPID
		 * leaves it unchanged.
		 */
		public static final int APP_ID_AD_BACKROUND = 8052;
	
		public static void setShowBannerAd(boolean show) {
			CalendarData.SHOW_BANNER_AD = show;
		}
		
	    public static boolean showBannerAd(){
	    	return CalendarData.SHOW_BANNER_AD;
	    }		
	}
	
	/**
	 * The string value, not the constant name, is the saved key. Changing a value loses access to
	 * whatever was stored under the old string, and two constants with equal values would share
	 * one entry, so a new key needs a string not used here.
	 */
	public final static class ConfigSet{
		
		/**
		 * 推送ID
		 */
		public static final String CONFIG_KEY_PUSH_ID = "push_id";
		/**
		 * 推送USERID
		 */		
		public static final String CONFIG_KEY_PUSH_USERID = "push_userid";
		/**
		 * 业务充值时间
		 */
		public static final String CONFIG_KEY_CAIPIAO_HINT_DATE = "caipiao_hint_date";
		/**
		 * electronic commerce
		 */
		public static final String CONFIG_KEY_E_COMM_CHECK = "e_comm_check_date";
		public static final String CONFIG_KEY_E_COMM_MAXVAR = "e_comm_check_maxver";

		/**
		 * 欢迎画面logo
		 */
		public static final String CONFIG_KEY_LOADING_LOGO = "loading_logo";
		/**
		 * The same date and maxver pair as the e_comm keys above, under a loading_ prefix.
		 */
		public static final String CONFIG_KEY_LOADING_CHECK = "loading_check_date";
		public static final String CONFIG_KEY_LOADING_MAXVAR = "loading_check_maxver";
		/**
		 * lazy 超时
		 */
		public static final String CONFIG_KEY_LOADING_TIMEOUT = "loadingtimeout";
		
	    //tips定时检查间隔小时
	    public static final String CONFIG_KEY_TIPS_CHECK="tips_check_date";
	    //tips追加广告版本标识
	    public static final String CONFIG_KEY_TIPS_AD_MAXVAR = "tips_ad_check_maxver";
		/**
		 * 下载数据
		 */
		public static final String CONFIG_KEY_DOWNLOAD = "web_download";
		/**
		 * String keys are case sensitive, so this value's mixed case and spelling must stay
		 * exactly as written to find existing entries.
		 */
		public static final String CONFIG_KEY_SET_CACHE_MODE = "web_SetCahcheMode";
		
		public static final String CONFIG_KEY_GAMESOFT_STOP = "gamesoft_stop";
		
		/**
		 * 是否新的版本
		 */
		public static final String CONFIG_KEY_IS_NEW_VERSION = "is_newversion";

		public static final String CONFIG_KEY_INSTALL_SDCARD_HINT = "install_sdcard_hint";
		
		/**
		 * 提示开机启动权限
		 */
		public static final String CONFIG_KEY_RECEIVER_DISABLED_HINT= "receiver_disabled_hint";
		/**
		 * 提示开机启动权限时间检查
		 */
		public static final String CONFIG_KEY_RECEIVER_DISABLED_HINT_TIME= "receiver_disabled_hint_time";
		/**
		 * widget的配置内容
		 */
		public static final String CONFIG_KEY_IMPORT_WIDGET_CFG = "import_widget_cfg";
	    		
	    /**
	     * 皮肤的保存处
	     */
	    public static final String CONFIG_KEY_91SKIN_TAB = "91skin_tab";

		public final static String CONFIG_KEY_ANIMATION_BK_PATH = "animation_bk_path";
		public final static String CONFIG_KEY_ANIMATION_PATH = "animation_path";
		public final static String CONFIG_KEY_AD_VER = "soft_ad_ver";
		public final static String CONFIG_KEY_FILTER_ENABLE = "filter_ad";
		public final static String CONFIG_KEY_FORTUNE_ENABLE = "fortune_enable";
		public final static String CONFIG_KEY_INFORMATION_TYPE = "information_type";
		/**
		 * A separate key from CONFIG_KEY_INFORMATION_TYPE; the constant name is spelled
		 * differently from its value.
		 */
		public static final String CONFIG_KEY_CURRENT_INIFORMATION_TYPE = "current_information_type";
		/**
		 * Unlike most keys, the value is upper case and matches the constant name.
		 */
		public final static String MONITOR_ID = "MONITOR_ID";

		public final static String CONFIG_KEY_POP_AD_COUNT = "config_key_pop_ad_count";

		public final static String CONFIG_KEY_POP_AD_URL = "config_key_pop_ad_url";
		
		public final static String CONFIG_KEY_POP_AD_SHOW_INFO = "config_key_pop_ad_show_info";
		
		public final static String CONFIG_KEY_FIRST_TO_WEATHER = "first_to_weather";
		
		public final static String CONFIG_KEY_FIRST_TO_PUSH = "first_to_push";
		
		public final static String CONFIG_KEY_FIRST_TO_FIND = "first_to_find";
		
		public final static String CONFIG_KEY_RUN_COUNT = "run_count";
		
		public final static String CONFIG_KEY_LAST_SHARE_DATE = "last_share_date";
		/**
		 * Like MONITOR_ID, the value repeats the constant name in upper case.
		 */
		public final static String CONFIG_KEY_KNOWLADGE_LAST = "CONFIG_KEY_KNOWLADGE_LAST";
		public final static String CONFIG_KEY_PUSH_TAG_VERSION = "push_tag_version";

		public final static String CONFIG_KEY_ZHU_SHEN_TIPS = "zhu_shen_tips";
		   
		public final static String CONFIG_INSTALL_DATE = "install_date";		
		
		public final static String CONFIG_KEY_WEATHER_NOTIFY ="weather_notify";
		
		public final static String CONFIG_KEY_WARNING_NOTIFY ="warning_notify";
		
		public final static String CONFIG_KEY_JIEQI_NOTIFY ="jieqi_notify";
		
		public final static String CONFIG_KEY_FAMILY_NOTIFY ="family_notify";
		
		public final static String CONFIG_KEY_NOTIFY_SWICH_POST = "notify_swich_post"; 
		
		public final static String CONFIG_KEY_POST_FAMILYCIYT = "post_familycity";
		
		public final static String CONFIG_KEY_CARD_REPORT = "card_report";
		
		public final static String CONFIG_KEY_LY_TIPS_DATE = "ly_tips_date";
		
		public final static String CONFIG_KEY_LY_TIPS_AGAIN = "ly_tips_again";
		
		public final static String CONFIG_KEY_FIRST_CIRCLE = "config_key_first_circle" ;
		
		public final static String CONFIG_KEY_LIVE_CLICK_COUNT = "config_key_live_click_count" ;
		
		/**
		 * 隐藏微生活
		 */
		public final static String CONFIG_KEY_HIDE_CIRCLE = "config_key_hide_circle";
		/***
		 * 首页滑动页展示视频
		 */
		public final static String CONFIG_KEY_HIDE_CIRCLE_VIDEO = "config_key_hide_circle_video";
		
		public final static String CONFIG_KEY_OFF_PICTURE_REASON_TITLE = "config_key_off_picture_reason_title";
		public final static String CONFIG_KEY_OFF_PICTURE_REASON_CONTENT = "config_key_off_picture_reason_content";
		public final static String CONFIG_KEY_PUSH_TIME_ID = "push_time_id";
		public final static String CONFIG_KEY_HL_GUIDE_3111 = "hl_guide_3111";
		public final static String CONFIG_KEY_HL_GUIDE_390 = "hl_guide_390";
		/**
		 * The value carries a _v2 suffix, so anything saved under an earlier string is not read
		 * through this key.
		 */
		public final static String CONFIG_KEY_HL_CACHE_JSON = "hl_cache_json_v2";
		public final static String CONFIG_KEY_MINE_CACHE_JSON = "mine_cache_json";
		public final static String CONFIG_KEY_HL_TOOL_RIGHT_INFO = "hl_tool_right_info";
		public final static String CONFIG_KEY_MINE_RIGHT_INFO = "mine_right_info";
		public final static String CONFIG_KEY_HL_INFO_SWITCH = "hl_info_switch";
		public static final String CONFIG_KEY_RECOMMEND_JSON_STRING = "recommend_json_string";
		public static final String CONFIG_KEY_RECOMMEND_MAX_VERSION = "recommend_max_version";
		public static final String CONFIG_KEY_SOHU_SDK_IS_CRASH = "sohu_sdk_is_crash";
		public static final String CONFIG_KEY_SOHU_SDK_CURRENT_CRASH_TIME = "sohu_current_crash_time";
		public static final String CONFIG_KEY_SOHU_SDK_CRASH_COUNT ="sohu_crash_count";
		public static final String CONFIG_KEY_LAST_COMMIT_SOHU_FILE_TIME ="last_commit_time";
		public static final String CONFIG_KEY_IS_LOADED_SOHU_SDK ="loaded_sohu_sdk";
		public static final String CONFIG_KEY_VIDEO_AUTO_PLAY ="config_key_video_auto_play";
		public static final String CONFIG_KEY_LIVE_CARD_SHOW ="liveCard_show";
		public static final String CONFIG_KEY_INMOBI_ENABLE ="inmobi_enable";
		public static final String CONFIG_KEY_INMOBI_CONFIG ="inmobi_config";
		public static final String CONFIG_KEY_SOLAR_TERM_URL = "config_key_solar_term_url";
		public static final String CONFIG_KEY_CITY_WEATHERPAGE_314 = "CITY_WEATHERPAGE_314";
		
		public final static String CONFIG_KEY_IS_SHOW_FIND_RED_DOT = "is_show_find_red_dot";
		/**
		 * The name ends in TIME, but the stored key ends in count; match saved data by the value.
		 */
		public final static String CONFIG_KEY_HAS_SHOWN_RED_DOT_TIME = "has_shown_red_dot_count";
		public final static String CONFIG_KEY_SHOW_RED_DOT_COUNT = "show_red_dot_count";
		public final static String CONFIG_KEY_LAST_SHOW_TIPS_DATE = "last_show_tips_date";
		public final static String CONFIG_KEY_LAST_SHOW_OTHER_TIPS_DATE = "last_show_other_tips_date";
		public static final String CONFIG_KEY_WIDGET_OPEN_ASSIST = "widget_open_assist";
		public static final String CONFIG_KEY_WIDGET_UNUSED_SOLUTION = "widget_unused_solution";
		public static final String CONFIG_KEY_PUSH_TYPE ="config_key_push_type";
		
		/**
		 * Constants with the CONFIG_NAME_ prefix are still plain keys, used the same way as the
		 * CONFIG_KEY_ ones.
		 */
		public static final String CONFIG_NAME_KEY_IS_FIRST_WELCOMR = "is_first_welcome";
		
		public static final String CONFIG_NAME_KEY_PUSH_TIME = "push_time";
		/**
		 * Camel case, unlike the underscore style of its neighbors.
		 */
		public static final String CONFIG_NAME_KEY_PUSH_CHECK_DATE = "pushCheckDate";
		
		public final static String CONFIG_KEY_WIDGET_CHECK = "widget_skin_check";
		public final static String CONFIG_KEY_WIDGET_NEW = "widget_skin_new";
		
		public final static String CONFIG_KEY_WIDGET_ADD_TIPS = "add_widget_tips";
		public final static String CONFIG_KEY_SHOW_HOME_WIDGET_TIPS = "show_home_widget_tips";
		public final static String CONFIG_KEY_SHOW_PANDA_RECOMMEND_TIPS = "show_panda_recommend_tips";
		
		
		
		/**
		 * 登录开关
		 */
		public static final String CONFIG_LOGIN = "config_login";
		
		 // 用户选择的在状态栏显示城市
		   public static final String CONFIG_KEY_SHOW_NOTIFY_WEATHER = "show_notity_weather" ;
		   public static final String CONFIG_KEY_NOTIFY_WEATHER_COLOR= "notify_weather_color" ;
		
	    /**
	     * These two values are camel case names, set apart from the underscore keys around them.
	     */
	    public static final String CONFIG_NAME_CITY_INDEX_COMMENT = "cityLivingIndex";
	    public static final String CONFIG_NAME_CITY_WARN_ALERT = "cityWarnAlert";
	    /**
	     * This and the next two values begin with an underscore, unlike every other key in this
	     * class.
	     */
	    public static final String CONFIG_KEY_CITY_INDEX_DATE = "_date";
	    public static final String CONFIG_KEY_CITY_INDEX_COMMENT_VALUE = "_value";
	    public static final String CONFIG_KEY_CITY_INDEX_COMMENT_TOTAL = "_total";

	    
	    public static final String CONFIG_NAME_KEY_UPDATE_IS_DELAY_DATE = "is_delay_date";//延迟日期

		
		public static final String CONFIG_KEY_TIP_SEX = "tip_sex"; 
		
		public static final String CONFIG_KEY_FORTUNE_TIPS_MONTH = "fortune_tips_month";
		public static final String CONFIG_KEY_SHARE_FORTUNE_TIPS_MONTH = "share_fortune_tips_month";

        public static final String CONFIG_KEY_SHOW_LIVING_GUIDE = "show_living_guide";
        
        
		/**
		 * The values are upper case and match their constant names; for each of two tips there is
		 * a time key and an enable key.
		 */
		public static final String TIP_ALMANAC_TIME = "TIP_ALMANAC_TIME";
		public static final String TIP_ALMANAC_ENABLE = "TIP_ALMANAC_ENABLE";
		public static final String TIP_PERSONAL_TIME = "TIP_PERSONAL_TIME";
		public static final String TIP_PERSONAL_ENABLE = "TIP_PERSONAL_ENABLE";
		public static final String CONFIG_ALMANAC_FIRST_ANIMATION = "almanac_first_animation";
	}
}
