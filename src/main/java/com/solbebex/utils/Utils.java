/*
 * Collects unrelated Android helpers: Base64 image conversion, ad timing checks, Google account
 * lookup, daily reset detection, share and store intents, font loading with fallback,
 * accessibility service queries and a locale or SIM country test. The ad check and the daily check
 * read epoch-millisecond timestamps from the default SharedPreferences under keys defined in
 * Values. getZipcode feeds eventInVNRunning. Every method is static, and the class keeps no state
 * of its own.
 */
package com.solbebex.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
 
	/**
	 * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
	 * breaks, and decodeBase64 accepts them because it uses the same flags.
	 */
	public static  String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);		  
		Log.d("Image Log:", imageEncoded);
		return imageEncoded;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns
	 * null when the bytes are not a readable image.
	 */
	public static  Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Returns true only when the last ad and the first install are both far enough in the past.
	 * For example, an app installed 30 s ago gets false even if no ad was ever shown. Any
	 * exception in the lookup, including one from showAdsAfterClick, yields true.
	 */
	public static boolean isShouldBeShowAds(Context context){
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			long timeInstall = packageInfo.firstInstallTime;
			long currentTime = System.currentTimeMillis();
			if(!showAdsAfterClick(context)) return false; 
			if(currentTime - timeInstall  >= Values.MAX_TIME_ADS){
				return true;
			}

		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * The gap must be strictly greater than 60,000 ms. A missing LAST_TIME_ADS defaults to 0,
	 * which makes the gap the whole epoch time, so the first call returns true.
	 */
	public static boolean showAdsAfterClick(Context context){
		final SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = appPrefs.edit();
		final long lASTTIME_SHOWADS = appPrefs.getLong(Values.LAST_TIME_ADS, 0);
		long currentTime=System.currentTimeMillis();
		if(currentTime - lASTTIME_SHOWADS > Values.MAX_TIME_ADS){
			return true;
		}

		return false;
	}
	/**
	 * Takes the first com.google account in the order AccountManager returns them, or null when
	 * the app can see none.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
	@SuppressWarnings("deprecation")
	public static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	 
	}
	/**
	 * Compares the date (day, month and year) of now and TIME_LAST_CLEAN. With no stored time, the
	 * comparison is against the date of time 0.
	 */
	public static boolean isNewDay(Context context) {
		// Date.getDate, getMonth and getYear work in the default time zone, so this detects a
		// change of local calendar date. For example, 23:59 and then 00:01 the next day gives
		// true, while 00:01 and 23:59 on the same day gives false.
		long timemilisecon = System.currentTimeMillis();
		Date dateCurrent = new Date(timemilisecon);
		int dayCurrent = dateCurrent.getDate();
		SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		long timeLastClean = appPrefs.getLong(Values.TIME_LAST_CLEAN, 0);
		Date dateLastClean = new Date(timeLastClean);
		int dayLast = dateLastClean.getDate();
		if(dayCurrent != dayLast || dateCurrent.getMonth() != dateLastClean.getMonth() || dateCurrent.getYear() != dateLastClean.getYear())
			return true;
		else return false;
	}
 
	/**
	 * Starts ACTION_SEND with plain text directly, letting the system pick or ask for the
	 * receiving app.
	 */
	public static void shareClick(Context context, String shareText) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
		 
	}
	public static void gotoMarket(Context context,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
	/**
	 * API level 21 or higher returns true.
	 */
	public static  boolean isLollipop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return true;
		else
			return false;
	}
	@SuppressLint("NewApi")
	public static final  int getColor(Context context, int id) {
		 
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(id)
					: context.getResources().getColor(id);
		 
	}
 
	/**
	 * Returns the SIM's ISO country code upper-cased, e.g. "vn" becomes "VN". Any exception, such
	 * as a missing telephony service, is caught and leaves the empty string.
	 */
	public static String getZipcode(Context context){
		String idCountry="";
		try {
			TelephonyManager manager = null;
			manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			idCountry=manager.getSimCountryIso().toUpperCase();
		} catch (Exception ex) {
		}
		return idCountry;
	}
	/**
	 * createFromAsset throws when the asset is missing or unreadable. This method and the four
	 * below then fall back to Typeface.DEFAULT, so callers never get null.
	 */
	public static Typeface getTypefaceRobotoThin(Context context) {
		Typeface typeface;
		try{
			typeface= Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
			if (typeface==null) typeface=Typeface.DEFAULT;
		}catch(Exception ex){
			typeface=Typeface.DEFAULT;
		}
		return  typeface;
	}
	public static Typeface getTypefaceRobotoRegular(Context context) {
		Typeface typeface;
		try{
			typeface= Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
			if (typeface==null) typeface=Typeface.DEFAULT;
		}catch(Exception ex){
			typeface=Typeface.DEFAULT;
		}
		return  typeface;
	}
	public static Typeface getTypefaceRobotoMedium(Context context) {
		Typeface typeface;
		try{
			typeface= Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
			if (typeface==null) typeface=Typeface.DEFAULT;
		}catch(Exception ex){
			typeface=Typeface.DEFAULT;
		}
		return  typeface;
	}
	/**
	 * Loads fonts/BreeSerif-Regular.ttf, with the same fallback.
	 */
	public static Typeface getTypefaceTerrancond(Context context) {
		Typeface typeface;
		try{
			typeface= Typeface.createFromAsset(context.getAssets(), "fonts/BreeSerif-Regular.ttf");
			if (typeface==null) typeface=Typeface.DEFAULT;
		}catch(Exception ex){
			typeface=Typeface.DEFAULT;
		}
		return  typeface;
	}
	public static Typeface getTypefaceRobotoLight(Context context) {
		Typeface typeface;
		try{
			typeface= Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
			if (typeface==null) typeface=Typeface.DEFAULT;
		}catch(Exception ex){
			typeface=Typeface.DEFAULT;
		}
		return  typeface;
	}
	/**
	 * Checks only enabled services, across every feedback type. The id must match the exact string
	 * that AccessibilityServiceInfo.getId returns.
	 */
	public static boolean isAccessibilityEnabled(Context mContext, String id ) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(mContext.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
		for (AccessibilityServiceInfo service : runningServices) {
			if (id.equals(service.getId())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Logs the id of every installed service, enabled or not, under the tag ".....".
	 */
	public static void logInstalledAccessiblityServices(Context mContext) {
		AccessibilityManager am = (AccessibilityManager) mContext
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> runningServices = am.getInstalledAccessibilityServiceList();
		for (AccessibilityServiceInfo info : runningServices) {			 
			Log.i(".....",info.getId());
		}
	}
	/**
	 * Returns true when the default locale language is "vi" or the SIM country is "VN", both
	 * compared case-insensitively, and false otherwise.
	 */
	public static boolean eventInVNRunning(Context context){	
		 String zipcode=Utils.getZipcode(context);
		 final SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		 boolean isLanguageVN=("vi".equalsIgnoreCase(Locale.getDefault().getLanguage())) ? true: false;		
		 boolean  status_event=appPrefs.getBoolean(Values.STATUS_EVENT, false);
		 boolean isVN=false;
		 if(isLanguageVN || ("VN".equalsIgnoreCase(zipcode))){
			 isVN=true;			 
		 }		 
		 if(isVN==false) return false;
		   
		   return true;
	}
}
