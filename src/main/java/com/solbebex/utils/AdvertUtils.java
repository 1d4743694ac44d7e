/*
 * Shows a four-character string as digit images and saves a JPEG capture of an activity's window.
 * getLuckyNumber splits the string into single characters and passes each to switchCharater, which
 * sets the matching digit drawable on one ImageView. takeScreenshot is separate from that pair and
 * shares no state with it. It writes the root view's bitmap under GPCleanerEvent on external
 * storage with a timestamp name, shows the saved path, may play a camera sound, and asks the media
 * scanner to index the file.
 */
package com.solbebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbebex.cleaner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class AdvertUtils {
    /**
     * Needs time to have at least four characters and at least four views; character i is drawn in
     * image[i], so "0930" sets digit_0, digit_9, digit_3 and digit_0 in that order, and any
     * characters after the fourth are ignored.
     */
    public static void getLuckyNumber(String time, ImageView... image) {
        String timeOne = time.substring(0, 1);
        switchCharater(timeOne, image[0]);
        String timeTwo = time.substring(1, 2);
        switchCharater(timeTwo, image[1]);
        String timeThree = time.substring(2, 3);
        switchCharater(timeThree, image[2]);
        String timeFour = time.substring(3, 4);
        switchCharater(timeFour, image[3]);
    }

    /**
     * Only "0" to "9" change the image; any other string falls to the default branch and leaves
     * the view's current drawable as it is.
     */
    public static void switchCharater(String time, ImageView image) {
        switch (time) {
            case "0":
                image.setImageResource(R.drawable.digit_0);
                break;
            case "1":
                image.setImageResource(R.drawable.digit_1);
                break;
            case "2":
                image.setImageResource(R.drawable.digit_2);
                break;
            case "3":
                image.setImageResource(R.drawable.digit_3);
                break;
            case "4":
                image.setImageResource(R.drawable.digit_4);
                break;
            case "5":
                image.setImageResource(R.drawable.digit_5);
                break;
            case "6":
                image.setImageResource(R.drawable.digit_6);
                break;
            case "7":
                image.setImageResource(R.drawable.digit_7);
                break;
            case "8":
                image.setImageResource(R.drawable.digit_8);
                break;
            case "9":
                image.setImageResource(R.drawable.digit_9);
                break;
            default:
                break;
        }
    }
    public static void takeScreenshot(Activity activity) {
        File folderImageEvent = new File(Environment.getExternalStorageDirectory().getPath() + "/GPCleanerEvent");
        if (!folderImageEvent.exists()) {
            folderImageEvent.mkdirs();
        }
        Date now = new Date();
        // The name has second resolution, so two captures in the same second get the same path and
        // the second one overwrites the first.
        CharSequence date = android.text.format.DateFormat.format("yyyy-MM-dd_HH-mm-ss", now);
        try {
            String mPath = Environment.getExternalStorageDirectory().getPath() + "/GPCleanerEvent/" + date + ".jpg";
            View v1 = activity.getWindow().getDecorView().getRootView();
            // The drawing cache gives a bitmap of the whole decor view; createBitmap copies it
            // before the cache is turned off again.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // 100 is the highest JPEG quality, so the file is as large as the format allows.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(activity, "Đã lưu vào: " + mPath, Toast.LENGTH_SHORT).show();

            // Play the camera sound if enabled in preferences
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // When the preference was never written, the default true means the sound plays.
            if (sharedPreferences.getBoolean("enable_sound", true)) {
                AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                MediaPlayer mPlayer = MediaPlayer.create(activity, R.raw.camera_sound);
                mPlayer.start();
            }
            // The scan broadcast lets the new image show up in gallery apps without waiting for a
            // full media rescan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
