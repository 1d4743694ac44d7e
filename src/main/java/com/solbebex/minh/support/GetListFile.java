/*
 * Static helpers read the Android MediaStore to build lists, byte totals and row counts for
 * images, videos, audio, document files and APK archives on external storage. They also include
 * small string trimmers for paths and names, and counters over the check flags of item lists. Each
 * query method opens its own cursors from the caller's resolver and shares no state with the
 * others, so they can be called in any order. Lists are filled by walking each cursor row by row
 * and reading columns by position, so the order of each projection is tied to the constructor
 * calls that consume it. getListVideo also keeps a thumbnail cache on disk that later calls reuse,
 * and getListApk asks PackageManager for each archive's metadata and whether its package is
 * installed.
 */
package com.solbebex.minh.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.solbebex.minh.apk.ApkListItem;
import com.solbebex.minh.image.ImageItem;
import com.solbebex.minh.music.MusicListItem;
import com.solbebex.minh.text.TextListItem;
import com.solbebex.minh.video.VideoListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class GetListFile {

    /**
     * Builds the image list from MediaStore, newest first. For each image it looks up a mini
     * thumbnail and uses that file's path when a row is found; otherwise the image's own DATA path
     * is used in its place.
     */
    public static ArrayList<ImageItem> getImage(Activity activity) {
        ArrayList<ImageItem> image = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The getters below read by position: 0 _ID, 1 TITLE, 2 SIZE, 3 BUCKET_DISPLAY_NAME, 4
        // DATA, 5 DATE_ADDED. Reordering this array changes what every ImageItem field receives.
        String[] projection = {MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };
        // Descending DATE_ADDED puts the most recently added images first, and the list keeps that
        // order because rows are appended in cursor order.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";
        Cursor imageCursor = activity.getContentResolver().query(uri, projection, null, null, sortOrder);

        // A null cursor from the resolver leaves the list empty instead of failing.
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                // Runs one extra query per image, keyed by the image's _ID from column 0. An image
                // with no stored mini thumbnail gives a null or empty cursor and takes the else
                // branch.
                Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(activity.getContentResolver(), imageCursor.getInt(0),
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String pathThumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));

                    // DATE_ADDED holds seconds since the epoch, so it is multiplied by 1000 to get
                    // the milliseconds Date expects. For example, 1,500,000,000 s becomes
                    // 1,500,000,000,000 ms before it is formatted as day/month/year. The raw
                    // seconds value also goes in as the first ImageItem argument.
                    String dateAdded = DateFormat.format("dd/MM/yyyy", new Date(imageCursor.getLong(5) * 1000L)).toString();
                    image.add(new ImageItem(imageCursor.getLong(5), dateAdded, pathThumbnail,
                            imageCursor.getLong(2), imageCursor.getString(3), imageCursor.getString(1), imageCursor.getString(4)));
                } else {
                    // No thumbnail available: fall back to the image file itself
                    String dateAdded = DateFormat.format("dd/MM/yyyy", new Date(imageCursor.getLong(5) * 1000L)).toString();
                    image.add(new ImageItem(imageCursor.getLong(5), dateAdded, imageCursor.getString(4),
                            imageCursor.getLong(2), imageCursor.getString(3), imageCursor.getString(1), imageCursor.getString(4)));
                }
                // The thumbnail cursor is closed on both branches, including a non-null cursor
                // with zero rows, so each pass releases the cursor it opened.
                if (cursor != null) {
                    cursor.close();
                }
            }
            imageCursor.close();
        }
        return image;
    }

    // Returns the part after the first "/"
    public static String stringImage(String s) {
        // Scans left to right for the first '/' and cuts just after it, so "Camera/IMG.jpg" gives
        // "IMG.jpg". With no '/', index stays 0 and substring(1) drops only the first character,
        // so "abc" gives "bc". An empty string makes substring throw.
        String separator = "/";
        int index = 0;
        for (int i = 0; i < s.length(); i++) {
            if (separator.compareTo(String.valueOf(s.charAt(i))) == 0) {
                index = i;
                break;
            }
        }
        s = s.substring(index + 1);
        return s;
    }

    /**
     * Counts items whose ismCheck() is true; an empty list gives 0. The music and text counters
     * below count the opposite flag value.
     */
    public static int CountCheck(ArrayList<ImageItem> image) {
        int count = 0;
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).ismCheck()) {
                count = count + 1;
            }
        }
        return count;
    }

    public static String stringImageThumbnail(String s) {
        // Drops the first five characters, so "abcdefg" gives "fg". A string shorter than five
        // characters makes substring throw.
        s = s.substring(5);
        return s;
    }


    /**
     * Counts image rows. A null cursor gives -1, so callers can tell a failed query from an empty
     * library (0). The sort order and one-column projection do not change the count.
     */
    public static int getImageCount(Activity activity) {
        String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " ASC";
        String[] projection = {MediaStore.Images.ImageColumns.SIZE};

        final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = activity.getContentResolver().query(imageUri, projection, null, null, sortOrder);
        if (imageCursor != null) {
            return imageCursor.getCount();
        } else return -1;
    }

    /**
     * Sums the SIZE column over every image row into a long, giving 0 when the cursor is null or
     * has no rows. For example, three images of 1,000, 2,500 and 500 bytes give 4,000.
     */
    public static long getImageSize(Activity activity) {
        int sizeColumn;
        long size = 0;
        String[] projection = {MediaStore.Images.ImageColumns.SIZE};
        final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = activity.getContentResolver().query(imageUri, projection, null, null, null);
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                // Because the column is looked up by name, the sum stays correct even if columns
                // are added ahead of SIZE in the projection.
                sizeColumn = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                size += imageCursor.getLong(sizeColumn);
            }
            imageCursor.close();
        }
        return size;
    }


    // Returns the part before the last "/"
    public static String getPathSD(String s) {
        String separator = "/";
        // Scans right to left for the last '/' and keeps everything before it, so
        // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". With no '/', or a '/' only at position 0,
        // index is 0 and the result is empty.
        int index = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (separator.compareTo(String.valueOf(s.charAt(i))) == 0) {
                index = i;
                break;
            }
        }
        s = s.substring(0, index);
        return s;
    }

    /**
     * Lists videos ordered by display name. Each thumbnail comes from a cache file in a hidden
     * ".VideoManager" folder at the external storage root. A missing cache file is made from the
     * MediaStore mini thumbnail and written there, so later calls find it and skip the decode.
     */
    public static ArrayList<VideoListItem> getListVideo(Activity activity) {
        ArrayList<VideoListItem> videos = new ArrayList<>();
        String sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " ASC";

        // Positions are 0 _ID, 1 TITLE, 2 DATA, 3 DISPLAY_NAME, 4 DURATION, 5 SIZE. The
        // VideoListItem calls read 3, 2, 4, 5 and 0 by index; TITLE is fetched but not read.
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE};
        final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor videoCursor = activity.getContentResolver().query(videoUri, projection, null, null, sortOrder);
        // mkdir creates a single level under the storage root. If it fails, only a short "error"
        // toast is shown and listing goes on, and a later createNewFile in the absent folder then
        // ends in the IOException branch.
        File thumbnailDir = new File(Environment.getExternalStorageDirectory() + "/.VideoManager");
        if (!thumbnailDir.exists()) {
            if (!thumbnailDir.mkdir()) {
                Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
            }
        }
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                // The cache file is keyed by the video's _ID (column 0), so two videos with the same
                // title keep their own thumbnails.
                File file = new File(Environment.getExternalStorageDirectory() + "/.VideoManager/" + videoCursor
                        .getString(0) + "_thumbnail.jpg");
                // When the cache file exists, its path is rebuilt from the same root, folder and
                // _ID, so the stored path names the file just checked. Duration is passed as the
                // integer text of the DURATION column, so 90500 becomes "90500".
                if (file.exists()) {
                    videos.add(new VideoListItem(videoCursor.getString(3),
                            videoCursor.getString(2),
                            videoCursor.getInt(4) + "",
                            videoCursor.getLong(5),
                            Environment.getExternalStorageDirectory() + "/.VideoManager/" + videoCursor
                                    .getString(0) + "_thumbnail.jpg"));
                } else {
                    // No thumbnail could be produced, or an IOException happened while writing it:
                    // the item then carries an empty path, which consumers take as no image.
                    String thumbnail = "";
                    try {
                        // getThumbnail can return null when no thumbnail can be made. In that case
                        // nothing is written and thumbnail stays empty.
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(),
                                videoCursor.getInt(0), MediaStore.Video.Thumbnails.MINI_KIND, null);
                        if (bitmap != null) {
                            // A false return only raises a toast. The stream below still opens the
                            // file for writing.
                            if (!file.createNewFile()) {
                                Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                            }
                            FileOutputStream out = new FileOutputStream(file);
                            // PNG is lossless, so Bitmap.compress ignores the quality value 90 for
                            // this format.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.close();
                            // The path is set only after the stream has closed without an
                            // exception, so an item never gets a path whose write failed.
                            thumbnail = file.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        // The exception is only printed, and the item is still added below with
                        // whatever thumbnail holds.
                        e.printStackTrace();
                    }
                    videos.add(new VideoListItem(videoCursor.getString(3),
                            videoCursor.getString(2),
                            videoCursor.getInt(4) + "",
                            videoCursor.getLong(5),
                            thumbnail));
                }
            }
            videoCursor.close();
        }
        return videos;
    }


    public static String checkVideo(String s) {
        // Strips ".mp4", ".MP4" or ".MKV" when the name ends with one of them. replace removes
        // every occurrence, not only the ending, so "a.mp4.mp4" gives "a". Other endings such as
        // ".mkv" or ".Mp4" come back unchanged.
        if (s.endsWith(".mp4")) {
            s = s.replace(".mp4", "");
        } else if (s.endsWith(".MP4")) {
            s = s.replace(".MP4", "");
        } else if (s.endsWith(".MKV")) {
            s = s.replace(".MKV", "");
        }
        return s;
    }

    /**
     * Gives the same byte total as getVideoSize, but as text produced by
     * StorageUtil.convertStorage. Column 0 is SIZE because it is the only projected column, and
     * the sort order does not affect the sum.
     */
    public static String getVideosSize(Activity activity) {
        long size = 0;
        String sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        String[] projection = {MediaStore.Video.Media.SIZE};
        final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor videoCursor = activity.getContentResolver().query(videosUri, projection, null, null, sortOrder);
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                // Sizes are read with getLong and summed into a long. The total is then formatted
                // by StorageUtil.convertStorage.
                size += videoCursor.getLong(0);
            }
            videoCursor.close();
        }
        return StorageUtil.convertStorage(size);
    }

    /**
     * Counts every video row with all columns requested. -1 means the resolver returned a null
     * cursor.
     */
    public static int getVideoCount(Activity activity) {
        final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor videoCursor = activity.getContentResolver().query(videoUri, null, null, null, null);
        if (videoCursor != null) {
            return videoCursor.getCount();
        } else return -1;
    }

    /**
     * Counts videos whose ismCheck() returns 0. Here the flag is an int, unlike the boolean used
     * for images, music and text.
     */
    public static int CountCheckVideo(ArrayList<VideoListItem> video) {
        int count = 0;
        for (int i = 0; i < video.size(); i++) {
            if (video.get(i).ismCheck() == 0) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Returns the raw byte total of all video rows, or 0 when the cursor is null or empty.
     */
    public static long getVideoSize(Activity activity) {
        int sizeColumn;
        long size = 0;
        String[] projection = {MediaStore.Video.Media.SIZE,
        };
        final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor videoCursor = activity.getContentResolver().query(videoUri, projection, null, null, null);
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                sizeColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                size += videoCursor.getLong(sizeColumn);
            }
        }
        return size;
    }


    /**
     * Collects audio through three separate queries, for rows flagged as music, ringtone and
     * notification. Each query is sorted by display name and appended in that order. The result is
     * three sorted runs rather than one sorted list, and a file with more than one flag set
     * appears once for each query it matches.
     */
    @SuppressLint("Recycle")
    public static ArrayList<MusicListItem> getListMusic(Activity activity) {
        ArrayList<MusicListItem> musics = new ArrayList<>();
        String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String IS_RINGTONE = MediaStore.Audio.Media.IS_RINGTONE + " != 0";
        String IS_NOTIFICATION = MediaStore.Audio.Media.IS_NOTIFICATION + " != 0";

        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";

        // Positions are 0 ARTIST, 1 DISPLAY_NAME, 2 DURATION, 3 SIZE, 4 DATA. Each item gets the
        // cleaned name, duration text, artist, size as an int and path.
        String[] projection = {MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA};
        final Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = activity.getContentResolver().query(musicUri, projection, IS_MUSIC, null, sortOrder);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                // The shown name is DISPLAY_NAME cut at the first '-' by stringMusic and then
                // stripped of ".mp3" by checkMusic. "Song.mp3" gives "Song", while "Artist -
                // Song.mp3" gives "Artist " with its trailing space, because the cut has already
                // removed the extension.
                musics.add(
                        new MusicListItem(checkMusic(stringMusic(musicCursor.getString(1))),
                                musicCursor.getInt(2) + "",
                                musicCursor.getString(0),
                                musicCursor.getInt(3),
                                musicCursor.getString(4)
                        ));
            }
            musicCursor.close();
        }
        // The variable is reused for the next query; the previous cursor was closed just above.
        musicCursor = activity.getContentResolver().query(musicUri, projection, IS_RINGTONE, null, sortOrder);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                musics.add(new MusicListItem(checkMusic(stringMusic(musicCursor.getString(1))),
                        musicCursor.getInt(2) + "",
                        musicCursor.getString(0),
                        musicCursor.getInt(3),
                        musicCursor.getString(4)
                ));
            }
            musicCursor.close();
        }

        musicCursor = activity.getContentResolver().query(musicUri, projection, IS_NOTIFICATION, null, sortOrder);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                musics.add(new MusicListItem(checkMusic(stringMusic(musicCursor.getString(1))),
                        musicCursor.getInt(2) + "",
                        musicCursor.getString(0),
                        musicCursor.getInt(3),
                        musicCursor.getString(4)
                ));
            }
            musicCursor.close();
        }
        return musics;
    }

    // Returns the part before the first "-"
    public static String stringMusic(String s) {
        // Copies characters until the first '-'. A name without '-' comes back whole, and one that
        // starts with '-' gives "".
        String separator = "-";
        String result = "";
        for (int i = 0; i < s.length(); i++) {
            if (separator.compareTo(String.valueOf(s.charAt(i))) == 0) {
                break;
            }
            result = result + String.valueOf(s.charAt(i));
        }
        return result;
    }

    public static String checkMusic(String s) {
        // Only a name ending in ".mp3" is changed, and then every ".mp3" in it is removed; ".MP3"
        // is kept.
        if (s.endsWith(".mp3")) {
            s = s.replace(".mp3", "");
        }
        return s;
    }

    /**
     * Sums SIZE over the same three flag queries as getListMusic, so a file that matches several
     * flags is added once per query, just as often as it appears in that list.
     */
    @SuppressLint("Recycle")
    public static long getMusicSize(Activity activity) {
        long size = 0;
        String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String IS_RINGTONE = MediaStore.Audio.Media.IS_RINGTONE + " != 0";
        String IS_NOTIFICATION = MediaStore.Audio.Media.IS_NOTIFICATION + " != 0";

        String[] projection = {MediaStore.Audio.Media.SIZE,};

        final Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = activity.getContentResolver().query(musicUri, projection, IS_MUSIC, null, null);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                size += musicCursor.getLong(0);
            }
            musicCursor.close();
        }

        musicCursor = activity.getContentResolver().query(musicUri, projection, IS_RINGTONE, null, null);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                size += musicCursor.getLong(0);
            }
            musicCursor.close();
        }

        musicCursor = activity.getContentResolver().query(musicUri, projection, IS_NOTIFICATION, null, null);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                size += musicCursor.getLong(0);
            }
            musicCursor.close();
        }
        return size;
    }

    /**
     * Counts every row of the audio table with no flag filter, so the result need not equal the
     * length of getListMusic's list, which filters by flag and can repeat rows.
     */
    public static int getMusicCount(Activity activity) {
        final Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = activity.getContentResolver().query(musicUri, null, null, null, null);
        if (musicCursor != null) {
            return musicCursor.getCount();
        } else return -1;
    }

    /**
     * Counts items whose ismCheck() is false.
     */
    public static int CountCheckMusic(ArrayList<MusicListItem> music) {
        int count = 0;
        for (int i = 0; i < music.size(); i++) {
            if (!music.get(i).ismCheck()) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Gathers document files from the Files table with one MIME-type query per extension, in the
     * order pdf, doc, html, docx, xls, ppt, pptx, xlsx, txt. Each item gets a group label, display
     * name, path and size. doc and docx share "WORD", xls and xlsx share "Exel", and ppt and pptx
     * share "PPT".
     */
    @SuppressLint("Recycle")
    public static ArrayList<TextListItem> getListText(Activity activity) {
        ArrayList<TextListItem> texts = new ArrayList<>();
        final Uri uri = MediaStore.Files.getContentUri("external");

        // The single "?" placeholder lets each query bind one MIME type from the one-element
        // arrays below.
        final String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String[] projection = {
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };

        // MIME types come from the platform's extension map, so a row matches only when its stored
        // MIME_TYPE equals the string returned here.
        String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String html = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");
        String docx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String xls = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        String xlsx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String ppt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String txt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");

        String[] selectionPdf = {pdf};
        String[] selectionDoc = {doc};
        String[] selectionHtml = {html};
        String[] selectionDocx = {docx};
        String[] selectionExel = {xls};
        String[] selectionExelX = {xlsx};
        String[] selectionPPX = {pptx};
        String[] selectionPP = {ppt};
        String[] selectionTXT = {txt};

        Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selectionPdf, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Reads positions from the projection: 0 DISPLAY_NAME, 2 DATA, 1 SIZE.
                texts.add(new TextListItem("PDF",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionDoc, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("WORD",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }

        cursor = activity.getContentResolver().query(uri, projection, selection, selectionHtml, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("HTML",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }

        cursor = activity.getContentResolver().query(uri, projection, selection, selectionDocx, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("WORD",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }

        cursor = activity.getContentResolver().query(uri, projection, selection, selectionExel, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("Exel",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }

        cursor = activity.getContentResolver().query(uri, projection, selection, selectionPP, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("PPT",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionPPX, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("PPT",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionExelX, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("Exel",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionTXT, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                texts.add(new TextListItem("TXT",
                        cursor.getString(0), cursor.getString(2), cursor.getLong(1)));
            }
        }
        return texts;
    }

    /**
     * Sums SIZE across the same nine MIME-type queries as getListText, so the total covers the
     * rows that list returns.
     */
    @SuppressLint("Recycle")
    public static long getTextSize(Activity activity) {
        long size = 0;
        final Uri uri = MediaStore.Files.getContentUri("external");

        final String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String[] projection = {
                MediaStore.Files.FileColumns.SIZE,
        };

        String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String html = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");
        String docx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String xls = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        String xlsx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String ppt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String txt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");

        String[] selectionPdf = {pdf};
        String[] selectionDoc = {doc};
        String[] selectionHtml = {html};
        String[] selectionDocx = {docx};
        String[] selectionExel = {xls};
        String[] selectionExelX = {xlsx};
        String[] selectionPPX = {pptx};
        String[] selectionPP = {ppt};
        String[] selectionTXT = {txt};

        Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selectionPdf, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionDoc, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionHtml, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionDocx, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionExel, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionPP, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionPPX, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionExelX, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        cursor = activity.getContentResolver().query(uri, projection, selection, selectionTXT, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        return size;
    }

    /**
     * Adds up the row counts of the nine MIME-type queries. A null cursor adds nothing, so when
     * every query fails the result is 0 rather than the -1 returned by the other count methods.
     */
    @SuppressLint("Recycle")
    public static int getTextCount(Activity activity) {
        int count = 0;
        final Uri uri = MediaStore.Files.getContentUri("external");

        final String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String html = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");
        String docx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String xls = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        String xlsx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String ppt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String txt = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");

        String[] selectionPdf = {pdf};
        String[] selectionDoc = {doc};
        String[] selectionHtml = {html};
        String[] selectionDocx = {docx};
        String[] selectionExel = {xls};
        String[] selectionExelX = {xlsx};
        String[] selectionPPX = {pptx};
        String[] selectionPP = {ppt};
        String[] selectionTXT = {txt};

        // Requests every column, since only the row count is read.
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, selectionPdf, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }
        cursor = activity.getContentResolver().query(uri, null, selection, selectionDoc, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }

        cursor = activity.getContentResolver().query(uri, null, selection, selectionHtml, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }

        cursor = activity.getContentResolver().query(uri, null, selection, selectionDocx, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }

        cursor = activity.getContentResolver().query(uri, null, selection, selectionExel, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }

        cursor = activity.getContentResolver().query(uri, null, selection, selectionPP, null);

        if (cursor != null) {
            count = count + cursor.getCount();
        }
        cursor = activity.getContentResolver().query(uri, null, selection, selectionPPX, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }
        cursor = activity.getContentResolver().query(uri, null, selection, selectionExelX, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }
        cursor = activity.getContentResolver().query(uri, null, selection, selectionTXT, null);
        if (cursor != null) {
            count = count + cursor.getCount();
        }
        return count;
    }

    // Returns the part after the last "/"
    public static String stringText(String s) {
        // Scans from the end. With no '/', index stays 0 and the first character is dropped, so
        // "a.pdf" gives ".pdf".
        String separator = "/";
        int index = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (separator.compareTo(String.valueOf(s.charAt(i))) == 0) {
                index = i;
                break;
            }
        }
        s = s.substring(index + 1);
        return s;
    }

    /**
     * Finds Files rows whose DATA matches "%.apk%". LIKE matches ".apk" anywhere in the path, so
     * "/d/x.apk.bak" is included too. PackageManager then parses each archive, and rows it cannot
     * parse (null info) are skipped, which can leave the list shorter than getApkCount.
     */
    public static ArrayList<ApkListItem> getListApk(Context context) {
        ArrayList<ApkListItem> apks = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        final Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        String[] args = {"%.apk%"};
        // With a null projection the cursor has every column in the provider's order. The loop
        // reads column 1 as the path and column 2 as the size, so it relies on that order.
        Cursor allNonMediaFiles = cr.query(uri, null, selection, args, null);
        String mName;
        String mPath;
        long mSize;
        String mPackageName;
        boolean mCheck;
        int mVersionCode;
        String mVersionName;
        Drawable mIcon;
        final PackageManager pm = context.getPackageManager();
        PackageInfo info;
        if (allNonMediaFiles != null) {
            while (allNonMediaFiles.moveToNext()) {
                // The display name is the path after its last '/', taken by string() from the same
                // column used as the path.
                mName = string(allNonMediaFiles.getString(1));
                mPath = allNonMediaFiles.getString(1);
                mSize = allNonMediaFiles.getLong(2);
                info = pm.getPackageArchiveInfo(mPath, 0);
                if (info != null) {
                    mIcon = info.applicationInfo.loadIcon(pm);
                    mPackageName = info.applicationInfo.packageName;
                    mVersionCode = info.versionCode;
                    mVersionName = info.versionName;
                    // Makes one installed-package lookup per parsed archive, keyed by the package
                    // name read from the archive itself.
                    mCheck = appInstalledOrNot(context, mPackageName);
                    apks.add(new ApkListItem(mIcon, mName, mPath, mPackageName, mVersionCode, mVersionName, mSize, mCheck));
                }
            }
            allNonMediaFiles.close();
        }
        return apks;
    }

    /**
     * Counts items whose ismCheckDelete() is true.
     */
    public static int checkTrue(ArrayList<ApkListItem> apk) {
        int count = 0;
        for (int i = 0; i < apk.size(); i++) {
            if (apk.get(i).ismCheckDelete()) {
                count = count + 1;
            }
        }
        return count;
    }

    // Returns the part after the last "/"
    public static String string(String s) {
        // Behaves like stringText: it keeps what follows the last '/', and with no '/' it drops
        // the first character.
        String separator = "/";
        int index = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (separator.compareTo(String.valueOf(s.charAt(i))) == 0) {
                index = i;
                break;
            }
        }
        s = s.substring(index + 1);
        return s;
    }

    /**
     * Selects non-media rows (MEDIA_TYPE 0) and keeps those whose column-1 value ends with ".apk",
     * adding column 2 read as an int. This filter is narrower than the "%.apk%" LIKE used by
     * getListApk and getApkCount, so "x.apk.bak" is counted there but not here.
     */
    public static long getApkSize(Activity activity) {
        long size = 0;
        ContentResolver cr = activity.getContentResolver();
        final Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=0";
        Cursor allNonMediaFiles = cr.query(uri, null, selection, null, null);
        if (allNonMediaFiles != null) {
            while (allNonMediaFiles.moveToNext()) {
                if (allNonMediaFiles.getString(1).endsWith(".apk")) {
                    size += allNonMediaFiles.getInt(2);
                }
            }
            allNonMediaFiles.close();
        }
        return size;
    }

    /**
     * getPackageInfo throws NameNotFoundException when no installed package has that name.
     * Catching it leaves false, and any successful lookup returns true. GET_ACTIVITIES only
     * changes what the returned info holds, and that info is discarded.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return app_installed;
    }

    /**
     * Uses the same LIKE selection as getListApk but counts rows before any archive is parsed, so
     * files that getListApk skips are still counted here.
     */
    public static int getApkCount(Activity activity) {
        final Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        String[] args = {"%.apk%"};
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, args, null);
        if (cursor != null) {
            // Returns the matching row count; a null cursor gives -1.
            return cursor.getCount();
        } else
            return -1;
    }

    /**
     * Counts items whose ismCheck() is false; an empty list gives 0.
     */
    public static int CountCheckText(ArrayList<TextListItem> text) {
        int count = 0;
        for (int i = 0; i < text.size(); i++) {
            if (!text.get(i).ismCheck()) {
                count = count + 1;
            }
        }
        return count;
    }
}
