package com.solbebex;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solbebex.model.MyContacts;
import com.solbebex.ui.SettingActivity;
import com.solbebex.utils.DatabaseManager;
import com.solbebex.utils.LanguageUtil;
import com.solbebex.utils.Utils;
import com.solbebex.utils.Values;

import java.util.ArrayList;

public class PaddyApplication extends Application {

    public static ArrayList<MyContacts> myContactses = null;

    public static String CONTACTS = null;

    public static Drawable[] DRAWABLE_LIST = null;

    private static PaddyApplication mInstance;

    public static Typeface MY_TYPEFACE_LIGHT = null;

    public static Typeface MY_TYPEFACE_BOLD = null;

    public static Typeface MY_TYPEFACE_REGULAR = null;

    public static Typeface MY_TYPEFACE_THIN = null;

    public static boolean isCall = false;
    public static int blockCallorSms = -1;
    public static long lastOutCall = 0;

    public static int FRAGMENT_INDEX = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        //TODO: Copy File DB to Data
        new DatabaseManager(this).coppyDB();
        //TODO: Init common app packname data cache
        String root = Environment.getExternalStorageDirectory() + "/";

        // Maps a package name to the folder it is expected to use on external storage; put
        // replaces any entry with the same key.
        Values.PACKAGE.put("com.zing.mp3", root + "ZingMp3");
        Values.PACKAGE.put("com.zing.zalo", root + "zalo");
        Values.PACKAGE.put("com.facebook.katana", root + "com.facebook.katana");
        Values.PACKAGE.put("com.facebook.orca", root + "com.facebook.orca");
        Values.PACKAGE.put("com.whatsapp", root + "WhatsApp");
        Values.PACKAGE.put("com.dianxinos.dxbs", root + "dianxin");
        Values.PACKAGE.put("com.viber.voip", root + "viber");
        Values.PACKAGE.put("ht.nct", root + "NCT");
        Values.PACKAGE.put("com.qihoo.security", root + "360");
        Values.PACKAGE.put("bms.main", root + "BKAV");

        SharedPreferences mPerf = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPerf.edit();

        String zipcode;
        // The code country from Utils is stored first and committed so later reads of "zipcode"
        // see it even if the language branch is skipped.
        zipcode = Utils.getZipcode(this);
        editor.putString("zipcode", zipcode);
        editor.commit();

        //TODO: if user in the Vietnam then set the first supported language as default
        if (zipcode.equalsIgnoreCase("VN")) {
            // The language is committed before LanguageUtil applies it, so the new value is
            // already in preferences when it is read.
            editor.putString("language", SettingActivity.LANGUAGE_SUPPORTED_ALIAS[0]);
            editor.commit();
            LanguageUtil.setCurrentLanguage(this);
            editor.putInt("language_pos", 0);
            editor.commit();
        }
    }

    public static final String TAG = PaddyApplication.class
            .getSimpleName();

    private RequestQueue mRequestQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized PaddyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The Volley queue is created lazily on first use and then reused for every request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Nothing to cancel if no request was ever queued.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
