/*
 * Phone-number helpers built on the contacts provider. getDisplayName and getID each query the
 * PhoneLookup filter URI for one column of the first matching contact. viewNumber builds on getID
 * to open that contact's page. standardizedPhoneNumber reduces a number string to digits with at
 * most one leading plus sign, and callNumber starts a call intent.
 */
package com.solbebex.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactsManager {
    private static final String TAG = "ManagerContacts";

    /**
     * Returns the first matching contact's display name; the address itself comes back when
     * nothing matches, when the name is null, or when the lookup throws IllegalArgumentException.
     */
    public static String getDisplayName(Context context, String address) {
        String name = address;

        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
        try {
            Cursor cur = context.getContentResolver().query(contactUri,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null,
                    null);
            cur.moveToFirst();
            if (cur.moveToFirst()) {
                Log.d(TAG, "name: "
                        + cur.getString(cur
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                name = cur.getString(cur
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (name == null) {
                    name = address;
                    cur.close();
                } else {
                    cur.close();
                }
            } else {
                cur.close();
            }
        } catch (IllegalArgumentException e) {

        }
        return name;
    }

    /**
     * Keeps only digits and a '+' that comes first after filtering: "(+84) 912-345 678" becomes
     * "+84912345678", while "12+34" becomes "1234" because the first pass keeps "12+34" and the
     * second drops a plus that is not in front.
     */
    public static String standardizedPhoneNumber(String number) {
        StringBuilder builder = new StringBuilder();
        char[] charsNumberAndAdd = number.toCharArray();
        int j;
        for (j = 0; j < charsNumberAndAdd.length; j++) {
            if (('0' <= charsNumberAndAdd[j] && charsNumberAndAdd[j] <= '9')
                    || charsNumberAndAdd[j] == '+') {
                builder.append(charsNumberAndAdd[j]);
            }
        }
        char[] newchars = builder.toString().toCharArray();
        StringBuilder newsStringBuilder = new StringBuilder();
        if (newchars.length > 0 && newchars[0] == '+') {
            newsStringBuilder.append(newchars[0]);
        }
        for (j = 0; j < newchars.length; j++) {
            if ('0' <= newchars[j] && newchars[j] <= '9')
                newsStringBuilder.append(newchars[j]);
        }
        return newsStringBuilder.toString();
    }

    public static void callNumber(Context context, String number) {
        String url = "tel:" + number;
        if (url.startsWith("tel:")) {
            // ACTION_CALL places the call directly without a dialer step, and it needs the
            // CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
            context.startActivity(intent);
        }

    }

    public static void viewNumber(Context context, String number) {
        Intent contactIntent = new Intent(Intent.ACTION_VIEW);
        // When no contact matches, getID returns -1, and the URI then ends in "/-1".
        int id = getID(context, number);
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        contactIntent.setData(uri);
        context.startActivity(contactIntent);
    }

    /**
     * Returns the _ID of the first contact matching the number, or -1 when there is no match or
     * the lookup throws IllegalArgumentException.
     */
    public static int getID(Context context, String address) {
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
        try {
            Cursor cur = context.getContentResolver().query(contactUri,
                    new String[]{ContactsContract.Contacts._ID}, null, null,
                    null);
            cur.moveToFirst();
            if (cur.moveToFirst()) {
                int id = cur.getInt(cur
                        .getColumnIndex(ContactsContract.Contacts._ID));
                cur.close();
                return id;
            } else {
                cur.close();
            }
        } catch (IllegalArgumentException e) {

        }
        return -1;
    }
}
