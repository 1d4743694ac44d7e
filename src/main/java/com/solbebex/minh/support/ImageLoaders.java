package com.solbebex.minh.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows image files in ImageViews, decoded on the calling thread and scaled down to about a third
 * of the screen width.
 */
public class ImageLoaders {
    private int maxSide;
    private Drawable placeholder;

    /**
     * The placeholder is shown for files that cannot be decoded; null leaves the view empty.
     */
    public ImageLoaders(Activity activity, Drawable placeholder) {
        this.maxSide = Math.max(1, activity.getResources().getDisplayMetrics().widthPixels / 3);
        this.placeholder = placeholder;
    }

    /**
     * Takes a "file:" uri or a plain path; "file://storage/x.jpg" and "file:/" + "/storage/x.jpg"
     * both name /storage/x.jpg.
     */
    public void displayImage(String uri, ImageView imageView) {
        String path = uri.startsWith("file:") ? uri.substring(5) : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (2 * options.inSampleSize) >= maxSide
                && options.outHeight / (2 * options.inSampleSize) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(placeholder);
        }
    }
}
