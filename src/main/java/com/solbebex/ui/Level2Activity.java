/*
 * Shows an event screen with four number images chosen from the current time, a user avatar and a
 * tappable area. onCreate initialises the shared image loader first, then formats the time as
 * hours and minutes and passes it, together with the four images, to AdvertUtils.getLuckyNumber.
 * When the stored "login_fb" flag is set, the login prompt is hidden and the avatar is loaded from
 * the saved URL. Tapping the area requests a screenshot through AdvertUtils and swaps the rules
 * panel for the completion panel; the close button finishes the screen.
 */
package com.solbebex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solbebex.cleaner.R;
import com.solbebex.utils.AdvertUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Level2Activity extends Activity implements View.OnClickListener {
    private CircleImageView avatar;
    private RelativeLayout linearLogin;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView tvLogin;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private ImageView numberOne, numberTwo, numberThree, numberFour;
    private String time;
    private RelativeLayout relative;
    private TextView fanpage;
    private RelativeLayout relativeEventDone;
    private ImageView imageClose;
    private LinearLayout linearRule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level2);
        // ImageLoader has to be initialised before displayImage is called below; the default
        // configuration is built from this context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        imageClose= (ImageView) findViewById(R.id.button_close);
        imageClose.setOnClickListener(this);
        linearRule= (LinearLayout) findViewById(R.id.linear_rule);
        relativeEventDone= (RelativeLayout) findViewById(R.id.relativeEventDone);
        linearLogin = (RelativeLayout) findViewById(R.id.linear_login);
        linearLogin.setOnClickListener(this);
        numberOne = (ImageView) findViewById(R.id.number1);
        numberTwo = (ImageView) findViewById(R.id.number2);
        numberThree = (ImageView) findViewById(R.id.number3);
        numberFour = (ImageView) findViewById(R.id.number4);
        avatar= (CircleImageView) findViewById(R.id.avatar);
        tvLogin= (TextView) findViewById(R.id.tvLogin);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        calendar= Calendar.getInstance();
        // "HHmm" gives a four-digit 24-hour time in the default time zone, so 9:07 pm becomes
        // "2107".
        simpleDateFormat= new SimpleDateFormat("HHmm");
        time=simpleDateFormat.format(calendar.getTime());
        AdvertUtils.getLuckyNumber(time,numberOne,numberTwo,numberThree,numberFour);
        // Only when the flag is set is the login prompt hidden and the saved avatar URL loaded;
        // otherwise the layout's own avatar stays.
        if (sharedPreferences.getBoolean("login_fb",false)){
            tvLogin.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(sharedPreferences.getString("fb_url_avatar",""),avatar);
        }
        relative= (RelativeLayout) findViewById(R.id.relative);
        relative.setOnClickListener(this);
        fanpage= (TextView) findViewById(R.id.fanpage);
        // LinkMovementMethod makes the links in this text respond to taps.
        fanpage.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id among the views that registered this activity as their click
        // listener.
        switch (v.getId()){
            case R.id.relative:
                // The screenshot is requested before the panels swap. INVISIBLE then hides the
                // rules but keeps their space in the layout while the completion panel becomes
                // visible.
                AdvertUtils.takeScreenshot(Level2Activity.this);
                linearRule.setVisibility(View.INVISIBLE);
                relativeEventDone.setVisibility(View.VISIBLE);
                break;
            case R.id.button_close:
                finish();
                break;
        }
    }

    private boolean hasPublishPermission() {
        return false;
    }

    private void showDialogGetIconFacebook() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
