/*
 * Helpers for a cleaning screen. They list labels of non-system apps, match labels against a fixed
 * set of app names, check and count folder entries, and delete a folder tree. A media-scanner
 * broadcast follows each path that is removed. getFolderAndFile walks the tree depth first and
 * deletes children before their parent, because File.delete removes a directory only when it is
 * empty.
 */
package com.solbebex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryUtil {

	/**
	 * Returns only labels, unsorted, in the package manager's order; two apps with the same label
	 * produce duplicate strings.
	 */
	public static ArrayList<String> getAppUser(Activity mActivity) {
		ArrayList<String> app = new ArrayList<String>();
		final List<PackageInfo> packList = mActivity.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < packList.size(); i++) {
			PackageInfo PackInfo = packList.get(i);
			if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String name = PackInfo.applicationInfo.loadLabel(
						mActivity.getPackageManager()).toString();

				app.add(name);
			}
		}

		return app;

	}

	public static boolean checkAppHistory(String name) {
		// Matches are exact and case-sensitive, so "zalo" or "Zalo " with a trailing space returns
		// false.
		return name.compareTo("Zalo") == 0 || name.compareTo("Zing MP3") == 0
				|| name.compareTo("Viber") == 0
				|| name.compareTo("WhatsApp") == 0;
	}

	public static boolean checkFolder(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Counts only the direct entries of a directory, not nested ones. It returns 0 for a missing
	 * path or a plain file, because list starts as an empty array.
	 */
	public static int countFileChid(String path) {
		String[] list = {};
		File f = new File(path);
		if (f.isDirectory()) {
			list = f.list();
		}
		return list.length;
	}

	/**
	 * Returns true only when none of the given boxes is checked, which includes the case where no
	 * boxes are passed. The loop stops at the first checked box.
	 */
	public static boolean isNotCheck(CheckBox... cb) {
		boolean value= true;

		for(CheckBox checkbox : cb){
			if(checkbox.isChecked()){
				value = false;
				break;
			}
		}
		return value;

	}

	/**
	 * The broadcast is sent only when the delete succeeds, and it asks the media scanner to rescan
	 * the removed path. Both branches send the same ACTION_MEDIA_SCANNER_SCAN_FILE intent with a
	 * file Uri for path.
	 */
	public static void deleteFolderAndFile(Activity activity, String path) {
		File f = new File(path);
		boolean success = f.delete();
		if (success) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			
			activity.sendBroadcast(mediaScanIntent);
			}else
				
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(path))));
			
		}
		
	}

	/**
	 * Recurses into every entry of a directory before deleting the directory itself. The null
	 * check ends the loop when list() cannot read the directory.
	 */
	public static void getFolderAndFile(Activity activity, String path) {

		File file = new File(path);
		if (file.isDirectory()) {
			String[] list = file.list();
			for (int i = 0; list != null && i < list.length; i++) {
				getFolderAndFile(activity, path + "/" + list[i]);
			}
		}
		deleteFolderAndFile(activity, path);
	}

	/**
	 * Opens an ACTION_GET_CONTENT picker whose start Uri is the external storage path joined with
	 * path and a trailing slash. Any exception from building the Uri or starting the activity is
	 * swallowed.
	 */
	public static void openPathFolder(Activity mContext, String path) {
		try {
				
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			Uri startDir = Uri.parse(Environment.getExternalStorageDirectory()
					.getPath() + "/" + path + "/");
			intent.setDataAndType(startDir, "file/*");
			mContext.startActivity(intent);

		} catch (Exception e) {

		}
	} 


}
