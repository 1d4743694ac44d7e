/*
 * Holds constants shared across the app: SharedPreferences keys, request codes for
 * startActivityForResult, backup folder paths, timing limits in milliseconds, a broadcast action
 * and ad unit ids. A few non-final static fields hold mutable process-wide state. Key strings must
 * not change, because stored preferences are found by these exact strings.
 */
package com.solbebex.utils;

import java.util.HashMap;

public class Values {
	public static final String PREF_LANGUAGE = "language";
	public static final String COUNT_APP = "count_app";
	/**
	 * Both arrays have length 0 and cannot grow, so any loop over them runs zero times.
	 */
	public static final String[] LIST_PACKAGENAMES = new String[0];
	public static final String[] LIST_FOLDERS = new String[0];
	/**
	 * The request codes in this class (342, 165, 123, 154, 183 and 546) are all distinct, so
	 * onActivityResult can tell them apart. A new code must avoid these values.
	 */
	public static final int REQUSET_CODE_BACKUP = 342;
	public static final int REQUSET_CODE_RESTORE_SMS_LOG = 165;
	public static final int REQUSET_CODE_RESTORE_CALL_LOG =123;
	/**
	 * Each path begins and ends with a slash, so it can go after a storage root and before a file
	 * name. The Sms and Call folders sit inside FOLDER_NAME.
	 */
	public static final String FOLDER_NAME = "/GPCleaner/";
	public static final String FOLDER_NAME_SMS = "/GPCleaner/Sms/";
	public static final String FOLDER_NAME_CALL = "/GPCleaner/Call/"; 
	public static final String TIME_SMS_LOG_OVER = "sms_log_over";
	public static final String TIME_CALL_LOG_OVER = "call_log_over";
	public static final String WHITE_LIST="white_list";
	public static final String AVALIABLE = "valiable";
	public static final String TOTAL = "total";
	public static final String INDEX = "index";
	public static final String EMAIL_USER = "email";
	public static final String NAME_DEVICE = "name device";
	public static final String VERSION_OS = "version os";
	public static final String ZIPCODE = "zipcode";
	public static final String FREEABLE = "freeable";
	public static final String APPS_STATUS = "comment";
	public static final String APPS_INSTALLED = "app install";
	public static final String RAM_FREE = "ram free";
	public static final String RAM_TOTAL = "ram total";
	/**
	 * isNewDay reads this key as an epoch-millisecond time and defaults to 0 when it is absent.
	 */
	public static final String TIME_LAST_CLEAN = "time_last_clean";
	/**
	 * 1 × 60 × 1000 = 60,000 ms, or one minute. Utils uses it as both the minimum install age and
	 * the minimum gap since the last ad.
	 */
	public static final long MAX_TIME_ADS = 1*60*1000;
	/**
	 * 4 × 60 × 1000 = 240,000 ms, or four minutes.
	 */
	public static final long MAX_TIME_CLEAN_RAM = 4*60*1000;
	public static final String CLEANED = "cleaned";
	public static final String CLEANED_TOTAL = "cleaned_total";
	public static final String CLEANED_TODAY = "cleaned_today";
	public static final long TIME_ANIMATION = 6000;
	public static final String SHOW_DIALOG_RATE = "not_show";
	public static final String TIME_LAST_CLEAN_CACHE = "time_last_clean_cache";
	public static final String LAST_TIME_COOL_DOWN = "last_time_cool_down";
	public static final String LAST_TIME_REQUEST_STATUS_EVENT = "last_time_request_status_event";
	public static final String LAST_HIBERNATE = "last_hibernate";
	public static final String ENABLE_WIDGET = "enable_widget";
	public static final String ENABLE_QUICK_ACTON = "enable_quick_action";
	public static final String ENABLE_SOUND = "enable_sound";
	public static final String INVISIBLE_BUTTON_CLEAN = "invisibility";
	/**
	 * Not final, so any class can change it. It lives only as long as the process and is false
	 * again after a restart.
	 */
	public static boolean startAccessibility= false;
	public static final String TIME_LAST_OPEN_APP = "time_last_open_app";
	
	public static final String NOT_FIRST = "not_first";
	public static final String POSITION = "position";
	public static final String OPEN_WIDGET = "open_widget";
	public static final String OPEN_BY_SERVICE = "open_by_service";
	public static final String COUNT_CLEAN_BY_FLOATINGVIEW = "count_clean_by_floatingciew";
	/**
	 * A mutable map shared by the whole process. HashMap is not synchronized, so writes from
	 * several threads need outside locking.
	 */
	public static HashMap<String, String> PACKAGE = new HashMap<String, String>();
	public static final String LANGUAGE_POS = "language_pos";
	public static final String LAST_TIME_FLOATINGVIEW_SHOW = "last_time_floatingview_show";
	/**
	 * showAdsAfterClick reads this key as the epoch-millisecond time of the last ad.
	 */
	public static final String LAST_TIME_ADS = "last_time_ads";
	public static final String REGISTER = "register";
	public static final String LOGIN_FB = "login_fb";
	public static final String FB_NAME = "fb_name";
	public static final String FB_URL_AVATAR = "fb_url_avatar";
	public static final String FB_AVATAR_BITMAP = "fb_avatar_bitmap";
	public static final String STATUS_EVENT = "status_event";
	public static final int PICKFILE_REQUEST_CODE = 154;
	public static final int REQUSET_CODE_CHANGE_SMS_DEFAULT = 183;
	/**
	 * Unlike the other request codes, this one is not final and can be reassigned at runtime.
	 */
	public static int REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE = 546;
	 public static final String  ACTION_BROADCAST_CLEANED = "action_cleaned";
	public static final String ADMOB_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
 
 
 

}
