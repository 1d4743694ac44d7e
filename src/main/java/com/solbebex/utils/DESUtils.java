/*
 * Turns strings into Base64 text around the byte calls DES.encrypt and DES.decrypt. Both the data
 * and the key use the platform default charset, in both directions.
 */
package com.solbebex.utils;

import android.content.Context;
import android.util.Base64;

public class DESUtils {
    public static String encrypt(Context context, String data, String key) {
        byte[] dataArray = data.getBytes();
        byte[] keyArray = key.getBytes();
        byte[] cipher = DES.encrypt(dataArray, keyArray);
        // Base64.DEFAULT breaks long output into lines and ends it with a newline, and decode
        // accepts that form.
        return new String(Base64.encode(cipher, Base64.DEFAULT));
    }

    public static String decrypt(Context context, String data, String key) {
        byte[] keyArray = key.getBytes();
        byte[] dataArray = Base64.decode(data, Base64.DEFAULT);
        return new String(DES.decrypt(dataArray, keyArray));
    }


}
