package com.ralmerex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cleveroad.androidmanimation.LoadingAnimationView;
import com.solbebex.cleaner.R;
import com.solbebex.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Walks external storage for image files, hidden folders included, and streams the running count
 * and size into the number text. When done it stops the animation and gives the button back as a
 * restore button: a tap copies every image found into MainActivity.RESTORE_DIR.
 */
public class Scanner extends AsyncTask<Void, Long, Void> {

	private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

	private Activity activity;
	private TextView number_text, show_text;
	private LinearLayout show_button;
	private LoadingAnimationView progressBar;
	private ImageView scan_icon;
	private ArrayList<File> images = new ArrayList<>();
	private long size = 0;

	public Scanner(Activity activity, TextView number_text, LinearLayout show_button,
			LoadingAnimationView progressBar, ImageView scan_icon, TextView show_text) {
		this.activity = activity;
		this.number_text = number_text;
		this.show_button = show_button;
		this.progressBar = progressBar;
		this.scan_icon = scan_icon;
		this.show_text = show_text;
	}

	@Override
	protected Void doInBackground(Void... params) {
		scan(Environment.getExternalStorageDirectory());
		return null;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				// The restore folder holds earlier copies; scanning it would copy files onto themselves.
				if (!file.getAbsolutePath().equals(new File(MainActivity.RESTORE_DIR).getAbsolutePath())) scan(file);
			} else if (isImage(file.getName())) {
				images.add(file);
				size += file.length();
				publishProgress((long) images.size(), size);
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase();
		for (String ext : IMAGE_EXT) {
			if (lower.endsWith(ext)) return true;
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		number_text.setText(activity.getResources().getString(R.string.number_text) + " " + values[0] +
				" " + activity.getResources().getString(R.string.image) + " " + "(" + StorageUtil.convertStorage(values[1]) + ")");
	}

	@Override
	protected void onPostExecute(Void result) {
		progressBar.stopAnimation();
		progressBar.setVisibility(View.INVISIBLE);
		scan_icon.setBackgroundResource(R.drawable.image);
		show_text.setText(R.string.restore);
		show_button.setVisibility(View.VISIBLE);
		show_button.setEnabled(true);
		show_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_button.setEnabled(false);
				show_text.setText(R.string.copying);
				new RestoreTask().execute();
			}
		});
	}

	/**
	 * Copies the found images into RESTORE_DIR; a name already taken there gets a number prefix,
	 * so images of the same name from different folders are all kept.
	 */
	private class RestoreTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			File dir = new File(MainActivity.RESTORE_DIR);
			dir.mkdirs();
			int copied = 0;
			for (File image : images) {
				File out = new File(dir, image.getName());
				for (int i = 1; out.exists(); i++) out = new File(dir, i + "_" + image.getName());
				try {
					copy(image, out);
					copied++;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return copied;
		}

		@Override
		protected void onPostExecute(Integer copied) {
			show_text.setText(R.string.restore);
			show_button.setEnabled(true);
			Toast.makeText(activity, activity.getString(R.string.restored, copied, MainActivity.RESTORE_DIR),
					Toast.LENGTH_LONG).show();
		}
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
