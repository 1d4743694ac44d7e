/*
 * Reads, counts, deletes and inserts call-log rows through the CallLog content provider. getLog
 * and getCountLog share the same filter, DATE earlier than now minus days, so both select rows
 * older than the given age. getLog maps each row to a CallLogPhoneDetail, and deleteLog removes
 * one row by its _ID.
 */
package com.solbebex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.solbebex.model.CallLogPhoneDetail;

import java.util.ArrayList;
import java.util.List;

public class LogCallUtil {
	
	public static List<CallLogPhoneDetail> getLog(Context context, int days){
		List<CallLogPhoneDetail> listLog = new ArrayList<CallLogPhoneDetail>();
		
		CallLogPhoneDetail logDetail;
		String selecttion = CallLog.Calls.DATE + " < ?";
		// The cutoff is in milliseconds. The 24L literal makes the product long, so days = 30
		// gives 30 * 86,400,000 = 2,592,000,000 without int overflow. Only rows strictly older
		// than the cutoff match.
		long outTime = System.currentTimeMillis() - days * 24L*60*60 *1000L;
		String[] args = new String[] { outTime + "" };
		Cursor callCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
		        null, selecttion , args, android.provider.CallLog.Calls.DATE + " DESC");
		int numberIndex = callCursor.getColumnIndex( CallLog.Calls.NUMBER ); 
		int idIndex = callCursor.getColumnIndex( CallLog.Calls._ID ); 
		int type_colume = callCursor.getColumnIndex( CallLog.Calls.TYPE ); 
		int dateIndex = callCursor.getColumnIndex( CallLog.Calls.DATE ); 
		int nameIndex = callCursor.getColumnIndex( CallLog.Calls.CACHED_NAME ); 
		// Rows arrive newest first because of the DATE DESC order. A row that throws while being
		// read or parsed is skipped, and the scan continues.
		while(callCursor.moveToNext()) {
			
			try {
				String phName = callCursor.getString(nameIndex);
				String phNumber = callCursor.getString(numberIndex);
				// DATE is read as text and parsed back to a long for the model.
				String callDate = callCursor.getString(dateIndex);
				long _id = callCursor.getLong(idIndex);
				int type = callCursor.getInt(type_colume);
				logDetail = new CallLogPhoneDetail(_id,type,Long.parseLong(callDate),phNumber,phName);
				listLog.add(logDetail);
			} catch (Exception e) {
			}
			
		}
		callCursor.close();
		return listLog;
	}
	
	public static int getCountLog(Context context, int days){
		Cursor callCursor;
		String selecttion = CallLog.Calls.DATE + " < ?";
		long outTime = System.currentTimeMillis() - days * 24L*60*60 *1000L;
		String[] args = new String[] { outTime + "" };
		callCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				null, selecttion , args, android.provider.CallLog.Calls.DATE + " DESC");
		// Returns -1 when the provider gives no cursor, which callers can tell apart from 0
		// matching rows.
		if(callCursor != null){
			int count = callCursor.getCount();
			callCursor.close();
			return count;
		}else return -1;
	}

	/**
	 * Returns the number of rows deleted, which is 0 when no row has that _ID.
	 */
	public static int deleteLog(Context context, long _id){
		
		String selecttion = CallLog.Calls._ID + " = ?";
		String[] args = new String[] { _id +"" };
		int result = 0;
		result = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, selecttion , args);	
		return result;
	}
	
	/**
	 * Only date, type and number are written; the model's id and cached name are not copied into
	 * the new row.
	 */
	public static void insertLog(Context context, CallLogPhoneDetail callLogPhoneDetail){
		ContentValues contentValues = new ContentValues();
		contentValues.put(CallLog.Calls.DATE, callLogPhoneDetail.cTimeLong);
		contentValues.put(CallLog.Calls.TYPE, callLogPhoneDetail.type);
		contentValues.put(CallLog.Calls.NUMBER, callLogPhoneDetail.cNumber);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, contentValues);
	}


}
