package com.ralmerex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleveroad.androidmanimation.LoadingAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solbebex.PaddyApplication;
import com.solbebex.cleaner.R;
import com.solbebex.utils.Utils;
import com.solbebex.utils.Values;

public class MainActivity extends AppCompatActivity {

	private TextView number_text, show_text;
	private LoadingAnimationView progressBar;
	private ImageView scan_icon, image_main;
	private LinearLayout loadingPanel, show_button;
	public static String PKG, RESTORE_DIR;
	private static InterstitialAd fullAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// Static fields are shared process-wide and are set here, so code reading PKG or
		// RESTORE_DIR sees null until this activity has been created.
		PKG = "superengine.com.restoreimage";

		loadingPanel = (LinearLayout) findViewById(R.id.loadingPanel);
		number_text = (TextView) findViewById(R.id.number_text);
		show_text = (TextView) findViewById(R.id.show_text);
		scan_icon = (ImageView) findViewById(R.id.scan_icon);
		show_button = (LinearLayout) findViewById(R.id.show_button);
		image_main = (ImageView) findViewById(R.id.image_main);
		progressBar = (LoadingAnimationView) findViewById(R.id.progress_bar);

		SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the GPaddyRestore folder on external storage when no "restore_path"
		// preference has been saved; the trailing slash lets callers append file names directly.
		RESTORE_DIR = prf.getString("restore_path", Environment.getExternalStorageDirectory().toString() + "/GPaddyRestore/");
	}

	@Override
	protected void onResume() {
		image_main.setVisibility(View.VISIBLE);
		show_text.setText(R.string.scan);
		scan_icon.setBackgroundResource(R.drawable.ic_scan);
		progressBar.setVisibility(View.INVISIBLE);

		// The listener is set again on every resume, replacing the previous one, so each tap
		// starts exactly one Scanner.
		show_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling and hiding the button before the scan starts keeps a second tap from
				// launching another Scanner while one runs.
				show_button.setEnabled(false);
				show_button.setVisibility(View.INVISIBLE);
				image_main.setVisibility(View.GONE);
				number_text.setVisibility(View.VISIBLE);

				// Shows a zero count and zero bytes until the Scanner reports its first progress.
				number_text.setText(getResources().getString(R.string.number_text) + " " + "0" +
						" " + getResources().getString(R.string.image) + " " + "(" + "0" + " B)");
				progressBar.setVisibility(View.VISIBLE);
				progressBar.startAnimation();
				Scanner scanner = new Scanner(MainActivity.this, number_text, show_button, progressBar, scan_icon, show_text);
				scanner.execute();
			}
		});

		// The base onResume runs only after the views are reset to the idle scan state.
		super.onResume();
	}

	/**
	 * Shows the interstitial when one is loaded and the gap since last_time_ads has passed;
	 * otherwise asks for one, so a later call can show it.
	 */
	public static void showFullAds() {
		Context context = PaddyApplication.getInstance();
		if (fullAds == null) {
			fullAds = new InterstitialAd(context);
			fullAds.setAdUnitId(Values.ADMOB_INTERSTITIAL_ID);
		}
		if (fullAds.isLoaded() && Utils.showAdsAfterClick(context)) {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putLong(Values.LAST_TIME_ADS, System.currentTimeMillis()).commit();
			fullAds.show();
		} else if (!fullAds.isLoading()) {
			fullAds.loadAd(new AdRequest.Builder().build());
		}
	}
}
