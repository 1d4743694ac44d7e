/*
 * Wraps DES.encrypt and DES.decrypt with a key taken from a fixed string, carrying the results as
 * Base64 text. getTodayLong and getTotalLong read "cleaned_today" and "cleaned_total", decrypt and
 * parse them. They return 0 when the value is missing, cannot be decoded, or is not a number.
 */
package com.solbebex.utils;

import android.content.SharedPreferences;

import java.util.Base64;

public class SecurityUtils {

    public static String decrytString(String data) {

        byte[] cipher = Base64.getDecoder().decode(data);
        byte[] key = "KEY_PLACEHOLDER".getBytes();
        byte[] planData = DES.decrypt(cipher, key);
        // getBytes and new String both use the platform default charset, so text comes back as it
        // went in only when both sides run with the same default.
        String result = new String(planData);
        return result;
    }

    public static String encryptString(String data) {

        byte[] planData = data.getBytes();
        byte[] key = "KEY_PLACEHOLDER".getBytes();
        byte[] cipher = DES.encrypt(planData, key);
        return Base64.getEncoder().encodeToString(cipher);
    }

    public static long getTodayLong(SharedPreferences sharedPreferences) {

        // A missing preference yields "", which fails during decoding or parsing and lands in the
        // catch, so today stays 0.
        long today = 0;
        try {

            String todayDecrypt = decrytString(sharedPreferences.getString("cleaned_today", ""));

            today = Long.parseLong(todayDecrypt);
        } catch (Exception e) {

        }
        return today;
    }

    public static long getTotalLong(SharedPreferences sharedPreferences) {

        long total = 0;
        try {

            String totalDecrypt = decrytString(sharedPreferences.getString("cleaned_total", ""));
            total = Long.parseLong(totalDecrypt);
        } catch (Exception e) {

        }
        return total;
    }
}
