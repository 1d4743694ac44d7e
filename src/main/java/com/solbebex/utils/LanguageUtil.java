/*
 * Applies a language code saved under "language" in default shared preferences to the app's
 * Resources. It also reads the current locale's language code or display name. setCurrentLanguage
 * returns the updated Configuration only when it changed the locale and null otherwise, so callers
 * can tell whether a refresh is needed.
 */
package com.solbebex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {
	public enum Tracker_Name {	
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	@SuppressLint("NewApi")
	public static  Configuration setCurrentLanguage(Context context){
		Configuration mConfiguration = null;
		try {
			Resources mResources = context.getResources();
			DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
			mConfiguration = mResources.getConfiguration();					
			String language_code = PreferenceManager.getDefaultSharedPreferences(context).getString("language", null);
			String current_Language_Code = getCurrentLanguage(context);
			// getCurrentLanguage returns "" rather than null, so calling equals on it cannot throw
			// even when language_code is null.
			if(current_Language_Code.equals(language_code)){
				mConfiguration = null;
			}else if (language_code != null) {
				// setLocale exists from API 17; older versions assign the public locale field
				// directly.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					mConfiguration.setLocale(new Locale(language_code));
				}else{
					mConfiguration.locale = new Locale(language_code);
				}			
				// Updates the configuration held by these Resources, so later lookups through them
				// use the new locale.
				mResources.updateConfiguration(mConfiguration,displayMetrics);
			}else{
				mConfiguration = null;
			}
		} catch (Exception e) {					
			mConfiguration = null;
		}			
		return mConfiguration;
	}  

	/**
	 * Returns the locale's language code, such as "en", or "" if reading the configuration throws.
	 */
	public static String getCurrentLanguage(Context context){
		String language ="";
		try {
			Resources mResources = context.getResources();
			Configuration mConfiguration = mResources.getConfiguration();		
			language = mConfiguration.locale.getLanguage();		
		} catch (Exception e) {}
		return language;
	}


	/**
	 * Returns the language name as shown in the default locale, such as "English", or "" on any
	 * exception.
	 */
	public static String getLanguageFromLocale(Context context){
		String language = "";
		try {
			Resources mResources = context.getResources();
			Configuration mConfiguration = mResources.getConfiguration();		
			language = mConfiguration.locale.getDisplayLanguage();		
		} catch (Exception e) {
		}
		return language;
	}	
}
