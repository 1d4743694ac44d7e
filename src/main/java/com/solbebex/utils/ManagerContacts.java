/*
 * Loads phone contacts into static fields of PaddyApplication and resolves phone numbers or SMS
 * recipient ids to display names. getAllContacts reads every phone row, normalizes its number and
 * sorts the list with MyContacts.firstLetterComparator. It then publishes both the list and a
 * ";"-separated number string, replacing what was there before. The lookup methods fall back to
 * the input number or address when no name is found.
 */
package com.solbebex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.solbebex.PaddyApplication;
import com.solbebex.model.MyContacts;

import java.util.ArrayList;
import java.util.Collections;

public class ManagerContacts {

	private static final String TAG = "ManagerContacts";

	/**
	 * Returns the Void type and always null; its only effect is the two static assignments at the
	 * end. One entry is made per phone row, so a contact with two numbers appears twice.
	 */
	public static Void getAllContacts(Context context) {

		ArrayList<MyContacts> listContacts = new ArrayList<MyContacts>();

		
		StringBuilder stringBuilder = new StringBuilder();

		Cursor numberCursor = context.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, null, null, null);

		int nameFieldColumnIndex = numberCursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int numberFieldColumnIndex = numberCursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int idFieldColumnIndex = numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
		while (numberCursor.moveToNext()) {
			MyContacts contact = new MyContacts();
			String name = numberCursor.getString(nameFieldColumnIndex);
			contact.cName = name;
			contact.c_ID = numberCursor.getLong(idFieldColumnIndex);
			Log.d(TAG, "id: " + contact.c_ID);
			String number = standardizedPhoneNumber(numberCursor.getString(numberFieldColumnIndex));

			contact.cNumber = number;
			listContacts.add(contact);
			// Builds a string such as "123;+456;", with a separator after every number, the last
			// one included.
			stringBuilder.append(contact.cNumber +";");
		}
		numberCursor.close();

		Collections.sort(listContacts, MyContacts.firstLetterComparator);

		PaddyApplication.myContactses = listContacts;
		PaddyApplication.CONTACTS = stringBuilder.toString();
		return null;
	}
	
	public static void contactToString(){
		
	}

	/**
	 * Queries the mms-sms canonical-address row for the recipient id and reads column 2 by
	 * position. Returns null when no row comes back.
	 */
	public static String getContactNumber(Context context, long recipientId) {
		String number = null;
		Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Uri.parse("content://mms-sms/canonical-address"), recipientId),
        null, null, null, null);
		if (c.moveToFirst()) {
		    number = c.getString(2);
		    
		}
		c.close();
		return number;
}

	/**
	 * Numbers longer than 11 characters lose their first five characters before matching. For
	 * example, "+11234567890" (12 characters) becomes "4567890".
	 */
	public static String getNameFromnumber(Context context, String number) {
		
	    String contactName = number;
	   if(number.length() > 11){ 
		   number = number.substring(5);
	   }
	    // The leading % makes LIKE match any stored number ending with these characters, and the
	    // first matching row's name is returned.
	    String WhereArg = "%"+number;
	    String[] whereArgs = {WhereArg};
	    Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	    		new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
	              ContactsContract.CommonDataKinds.Phone.NUMBER +" LIKE ?", whereArgs, null);
	   cursor.moveToFirst();
	    // Returns the number unchanged when no row matches.
	    if (cursor != null && cursor.moveToFirst()) {
	        contactName = cursor.getString(
	                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	    }
	    cursor.close();

	    return contactName;
	}
	/**
	 * Looks the address up through PhoneLookup. It returns the address itself when no row matches,
	 * when the name is null, or when the query throws IllegalArgumentException.
	 */
	public static String getDisplayName(Context context, String address) {
		Log.d(TAG, "Adding display names");
		Cursor cur = null;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
		try {
			cur = context.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			cur.moveToFirst();
			if (cur.moveToFirst()) {
				Log.d(TAG, "name: " + cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
				
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (name == null) {
					cur.close();
					return address;
				} else {
					cur.close();
					return name;
				}
			}
		} catch(IllegalArgumentException e){ 
			
		}
		// Reached when no row matched or the query threw; the cursor is closed here unless an
		// earlier branch already returned.
		if (cur != null) {
			cur.close();
		}
		return address;
	}
	
	/**
	 * Works in two passes. The first keeps only digits and '+'. The second keeps digits only, but
	 * restores a '+' if one led the filtered text. Example: "(+1) 555-0100 x+2" filters to
	 * "+15550100+2" and then becomes "+155501002".
	 */
	public static String standardizedPhoneNumber(String number){
		StringBuilder builder = new StringBuilder();
		char charsNumberAndAdd[] = number.toCharArray();
		for(int i=0; i< charsNumberAndAdd.length; i++){
			if(( ('0' <= charsNumberAndAdd[i] && charsNumberAndAdd[i] <='9') || charsNumberAndAdd[i] == '+')) {
				builder.append(charsNumberAndAdd[i]);
			}
		}
		char[] newchars = builder.toString().toCharArray();
		
		StringBuilder newsStringBuilder = new StringBuilder();
		if(newchars.length >0 && newchars[0] == '+'){
			newsStringBuilder.append(newchars[0]);
		}
		for(int i=0; i< newchars.length; i++){
			if(( ('0' <= newchars[i] && newchars[i] <='9'))) {
				newsStringBuilder.append(newchars[i]);
			}
		}
		return newsStringBuilder.toString();
	}


}
