package com.solbebex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.solbebex.model.MySMS;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class được sử dụng để đọc SMS.
 */
public class SmsUtil {
	private static final String TAG = SmsUtil.class.getSimpleName();
	
    /**
     * getDefaultSmsPackage may return null when no default is set, and equals with a null argument
     * gives false, so that case reports false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isDefaultSmsApp(Context context) {
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
       String myPackage = context.getPackageName();
        return myPackage.equals(defaultSmsPackage);
    }
	 /**
	  * Opens the system prompt to make this app the default SMS handler, always sending the caller
	  * activity's own package name. The answer comes back in onActivityResult under request code
	  * 183.
	  */
	 public static void setSmsDefault(Activity activity, String pakageName) {
	        String myPackageName = activity.getPackageName();
	        Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
	        intent.putExtra("package", myPackageName);
	        activity.startActivityForResult(intent, Values.REQUSET_CODE_CHANGE_SMS_DEFAULT);
	    }

	public static int getCountSms(Context context, int time){
		Uri smsURI = Uri.parse("content://sms/");
		String selection = "date < ?";
		// The cast to long comes before multiplying so large day counts cannot overflow int. For
		// time = 30, 30 × 86,400,000 = 2,592,000,000 ms, which is above Integer.MAX_VALUE. The
		// cutoff is then now minus 30 days.
		long outTime = System.currentTimeMillis() - ((long)time * 24L * 3600L * 1000L);
		String[] args = { String.valueOf(outTime) };
		Cursor cursor = context.getContentResolver().query(smsURI, null, selection, args, "date desc");
		// A count of 0 means no old messages, while -1 means the query returned no cursor.
		if(cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		return -1;
	}	
	public static List<MySMS> getAllSms(Context context, int time) {
		List<MySMS> listSms = new ArrayList<MySMS>();
		Uri smsURI = Uri.parse("content://sms/");
	 	String selection = "date < ?";
		long outTime = System.currentTimeMillis() - ((long)time * 24L * 3600L * 1000L);
		String[] args = { String.valueOf(outTime) };
		Cursor cursor = context.getContentResolver().query(smsURI, null, selection, args, "date desc");
		// Testing cursor for null in the loop condition turns a failed query into an empty list
		// rather than an exception.
		while (cursor != null && cursor.moveToNext()) {
			// A row that throws while its columns are read is skipped, and the loop moves on to
			// the next row.
			try {
				String address = cursor.getString(cursor.getColumnIndex("address"));
				long _id = cursor.getLong(cursor.getColumnIndex("_id"));
				String msg = cursor.getString(cursor.getColumnIndex("body"));
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
			 
				MySMS sm = new MySMS(context, _id, address, msg, date, type);
				listSms.add(sm);
			} catch (Exception ex) {

			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return listSms;

	}
	public static int deleteLog(Context context, long _id) {
		return context.getContentResolver().delete(Uri.parse("content://sms/" + _id), null, null);
	}

	/**
	 * Inserts a fresh row from the saved number, body, date and type, so the provider assigns a
	 * new _id. Exceptions are caught and ignored, and the caller gets no result either way.
	 */
	public static void restoreSms(Context context, MySMS smsLog) {
		Uri smsURI = Uri.parse("content://sms/");
		try {
			ContentValues newRow = new ContentValues();
			newRow.put("address", smsLog.sNumber);
			newRow.put("body", smsLog.sBody);
			newRow.put("date", smsLog.sDate);
			newRow.put("type", smsLog.type);
			context.getContentResolver().insert(smsURI, newRow);
		} catch (Exception e) {			
		}

	}
 
}
