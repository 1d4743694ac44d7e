/*
 * Shows the user's level screen: a total read through SecurityUtils, formatted with its size
 * suffix, and a Facebook avatar or a generic description depending on the stored login flag.
 * onCreate loads the level string arrays, binds the views and wires the close, avatar and share
 * listeners. The share button can pulse through startAnimationBtnShare until pressed; pressing it
 * stops both animations and fills three share lines from the stored Facebook name. Closing, by
 * button or back key, shows a full-screen ad through MainActivity before finishing, and Register
 * writes a device email into the same default preferences.
 */
package com.solbebex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.ralmerex.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solbebex.cleaner.R;
import com.solbebex.model.StorageSize;
import com.solbebex.utils.SecurityUtils;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Utils;
import com.solbebex.utils.VolleyClientUtils;
import com.solbebex.widget.TextViewRobotoLight;
import com.solbebex.widget.TextViewRobotoRegular;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelActivity extends Activity implements View.OnClickListener {


    /**
     * Level names loaded from R.array.level in onCreate; its length decides which share wording
     * the share button uses.
     */
    private String[] level;

    private String[] level_bottom;
    /**
     * Three badge drawables, in the order hardwork, normal, bad.
     */
    private int[] iconsLevel;
    private int postition = 0;
    private int total = 0;
    private RelativeLayout root;
    private ImageView imgClose;
    private RelativeLayout btnShare;
    private TextView tvTop,  tvXephang, tvLevel,tvSuffix;
    private TextView tvValue, description;
    /**
     * Set once the share button is clicked; both animation end callbacks check it to stop
     * restarting each other.
     */
    private boolean pressed = false;
    private CircleImageView imgAvatar;
    private ImageView imgHuyhieu;
    private TextViewRobotoRegular tvText1,tvText2,tvText3;

    private Animation animation1, animation2;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String title;
    private TextViewRobotoLight tvLogin;

    private String levelString ;
    private InterstitialAd g_FullAdView;
    private VolleyClientUtils restClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader must be initialised before displayImage is called for the avatar
        // further down in this method.
        ImageLoader.getInstance().init(
                ImageLoaderConfiguration.createDefault(this));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        level = getResources().getStringArray(R.array.level);
        level_bottom = getResources().getStringArray(R.array.level_bottom);
        iconsLevel = new int[]{R.drawable.hardwork, R.drawable.normal, R.drawable.bad};
        setContentView(R.layout.activity_level);
        imgAvatar = (CircleImageView) findViewById(R.id.avatar);
        tvValue = (TextView) findViewById(R.id.tvValue);
        tvSuffix = (TextView)findViewById(R.id.tvSuffix);
        tvXephang = (TextView) findViewById(R.id.tvXephang);
        tvTop = (TextView) findViewById(R.id.tvTop);
        description = (TextView) findViewById(R.id.description);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        tvText1 = (TextViewRobotoRegular) findViewById(R.id.tvText1);
        tvText2 = (TextViewRobotoRegular) findViewById(R.id.tvText2);
        tvText3 = (TextViewRobotoRegular) findViewById(R.id.tvText3);
        imgHuyhieu = (ImageView) findViewById(R.id.imgHuyHieu);
        root = (RelativeLayout) findViewById(R.id.root);
        tvLogin = (TextViewRobotoLight)findViewById(R.id.tvLogin);

        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
        btnShare = (RelativeLayout) findViewById(R.id.btnShare);
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The stored total is turned into a number plus a unit suffix, so the two text views
        // together show a value such as 3.46 and its suffix.
        long value = SecurityUtils.getTotalLong(sharedPreferences);
        StorageSize storageSize = StorageUtil.convertStorageSize(value);
        // This local shadows the total field, and only the local feeds the displayed value.
        float total = storageSize.value;

        // Rounds to two decimals using the default locale, so 3.456 becomes "3.46" and the decimal
        // mark can differ by locale.
        String formattedValue = String.format("%.02f", total);
        tvValue.setText(formattedValue);
        tvSuffix.setText(storageSize.suffix+"");
        // With login_fb set, the login prompt is hidden and the avatar is loaded from the stored
        // fb_url_avatar; otherwise the description is filled with level_title formatted with the
        // "you" string.
        if(sharedPreferences.getBoolean("login_fb", false)){
            tvLogin.setVisibility(View.GONE );
            ImageLoader.getInstance().displayImage(sharedPreferences.getString("fb_url_avatar",""), imgAvatar);
        }else {
            description.setText(String.format(getString(R.string.level_title), getString(R.string.you)));
        }

        title = getString(R.string.level_title);


        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogGetIconFacebook();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before cancelling, so any animation end callback fired by the cancel sees
                // pressed and does not start the other zoom.
                pressed = true;
                if (animation1 != null && animation1.isInitialized()) {
                    animation1.cancel();
                }
                if (animation2 != null && animation2.isInitialized()) {
                    animation2.cancel();
                }

                btnShare.setAnimation(null);
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.INVISIBLE);
                tvText1.setVisibility(View.VISIBLE);
                tvText2.setVisibility(View.VISIBLE);
                tvText3.setVisibility(View.VISIBLE);
                // Falls back to the "me" string when no Facebook name has been stored.
                String fb_name = sharedPreferences.getString("fb_name",getString(R.string.me));
                tvText1.setText(String.format(getString(R.string.fb_share_text1),fb_name));
                // postition is compared with the length of the level array to pick between the
                // normal share texts and the bottom-level texts.
                if (postition <= level.length) {
                    tvText2.setText(String.format(getString(R.string.fb_share_text2),fb_name,levelString));
                    tvText3.setText(String.format(getString(R.string.fb_share_text3),fb_name));
                } else {
                    tvText2.setText(String.format(getString(R.string.fb_share_text2_bottom),fb_name,levelString));
                    tvText3.setText(getString(R.string.fb_share_text3_bottom));
                }
            }
        });
    }

    // Alternates zoom-in and zoom-out on the share button until it is pressed
    public void startAnimationBtnShare() {
        // Must run after onCreate has bound btnShare; each call loads fresh animation objects and
        // replaces the ones the share click cancels.
        animation1 = AnimationUtils.loadAnimation(this,
                R.anim.zoom_int);
        animation2 = AnimationUtils.loadAnimation(this,
                R.anim.zoom_out);
        // Setting the listener just after starting is enough, because onAnimationEnd only fires
        // once the zoom-in finishes.
        btnShare.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pressed)
                    return;
                btnShare.startAnimation(animation2);
            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pressed)
                    return;
                btnShare.startAnimation(animation1);
            }
        });
    }


    @Override
    public void onBackPressed() {

        // Back and the close button take the same path: the ad is requested before the activity
        // finishes.
        MainActivity.showFullAds();

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                MainActivity.showFullAds();
                finish();
                break;
        }
    }

    private void showDialogGetIconFacebook() {

    }

    private boolean hasPublishPermission() {
        return false;
    }



    /**
     * Saves the account email into the shared preferences on a background thread.
     */
    class Register extends AsyncTask<Void, String, Void> {
        private String email;
        public Register() {
            // The email is read in the constructor, so on whichever thread creates the task,
            // before doInBackground runs.
            email = Utils.getEmail(LevelActivity.this);

        }

        @Override
        protected Void doInBackground(Void... params) {


            try {
                // commit writes to disk synchronously, which is why it sits in doInBackground; any
                // exception is swallowed and the task still returns null.
                editor.putString("email",email);
                editor.commit();
            } catch (Exception e) {

            }
            return null;
        }


        /**
         * Runs on the UI thread, so it may show a Toast and call finish; the first progress string
         * is parsed as a JSON response.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                JSONObject result = new JSONObject(values[0]);
                if (result == null) {
                    Toast.makeText(LevelActivity.this, "Internet Error!", Toast.LENGTH_SHORT).show();
                } else {
                    // Stays empty when "status" is missing, so a response without it takes the
                    // non-success branch.
                    String status = "";
                    try {
                        status = result.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both branches mark register as true; only a "success" status also closes the
                    // activity.
                    if (!status.equals("success")) {
                        editor.putBoolean("register", true);
                        editor.commit();
                    } else {
                        editor.putBoolean("register", true);
                        editor.commit();
                        finish();

                    }
                }
            } catch (Exception e) {

            }

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

}
