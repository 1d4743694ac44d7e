/*
 * Settings screen backed by the default SharedPreferences. Three checkboxes mirror the boolean
 * keys enable_widget, enable_sound and enable_quick_action, each true by default, and write back
 * on every change; the quick-action box also shows or hides a notification through
 * NotificationUtils. The language dialog pairs display names with codes by index, saves the code,
 * applies it with LanguageUtil and restarts into MainActivity. Other rows open the white list, the
 * about screen or an email chooser.
 */
package com.solbebex.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ralmerex.MainActivity;
import com.solbebex.cleaner.R;
import com.solbebex.utils.LanguageUtil;
import com.solbebex.utils.NotificationUtils;
import com.solbebex.widget.TextViewRobotoRegular;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextViewRobotoRegular tvAbout, tvRate, tvWhiteList, tvLanguage;
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor reused by every listener. Each change calls commit, so values are written
     * synchronously before the next step runs.
     */
    private SharedPreferences.Editor editor;
    private CheckBox cbWidget, cbSound, cbQuickAction;
    private RelativeLayout enableWidget, enableSound;
    /**
     * Parallel to LANGUAGE_SUPPORTED_ALIAS: the display name at index i pairs with the code at the
     * same index. Both arrays must keep the same length and order when languages are added.
     */
    public static String[] LANGUAGE_SUPPORTED = {"English", "Indonesia", "ประเทศไทย", "हिंदी", "Tiếng Việt", "España", "Portugal", "中文", "српски", "slovenský", "日本語"};
    public static String[] LANGUAGE_SUPPORTED_ALIAS = {"en", "in", "th", "hi", "vi", "es", "pt", "zh", "sr", "sk", "ja"};
    /**
     * Dialog preselection, loaded from language_pos with 0, the first entry, as the default.
     */
    private int LANGUAGE_CURRENT = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        // Preferences and editor are obtained before any listener is attached, since every
        // listener writes through editor.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        setContentView(R.layout.activity_setting);
        LANGUAGE_CURRENT = sharedPreferences.getInt("language_pos", 0);
        tvRate = (TextViewRobotoRegular) findViewById(R.id.tvRate);
        tvAbout = (TextViewRobotoRegular) findViewById(R.id.tvAbout);
        tvRate.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvWhiteList = (TextViewRobotoRegular) findViewById(R.id.tvWhiteList);
        tvWhiteList.setOnClickListener(this);
        tvLanguage = (TextViewRobotoRegular) findViewById(R.id.tvLanguage);
        tvLanguage.setOnClickListener(this);
        enableWidget = (RelativeLayout) findViewById(R.id.enableWidget);
        enableSound = (RelativeLayout) findViewById(R.id.enablesound);
        enableWidget.setOnClickListener(this);
        enableSound.setOnClickListener(this);
        cbSound = (CheckBox) findViewById(R.id.cbSound);
        cbWidget = (CheckBox) findViewById(R.id.cbWidget);
        cbQuickAction = (CheckBox) findViewById(R.id.cbQuickAction);
        // Initial states are set before the listeners are attached, so loading saved values
        // neither writes them back nor triggers the notification.
        cbSound.setChecked(sharedPreferences.getBoolean("enable_sound", true));
        cbWidget.setChecked(sharedPreferences.getBoolean("enable_widget", true));
        cbQuickAction.setChecked(sharedPreferences.getBoolean("enable_quick_action", true));

        cbWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("enable_widget", isChecked);
                editor.commit();
            }
        });
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("enable_sound", isChecked);
                editor.commit();
            }
        });
        cbQuickAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                notificationAction(isChecked);
            }
        });
    }

    /**
     * The flag is committed before the notification is shown or hidden, so the stored value
     * already matches by the time NotificationUtils runs.
     */
    public void notificationAction(boolean enable) {
        editor.putBoolean("enable_quick_action", enable);
        editor.commit();
        if (enable) {
            NotificationUtils.showNotification(this);
        } else {
            NotificationUtils.hideNotification(this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvWhiteList:
                Intent intent = new Intent(this, WhiteListActivity.class);
                startActivity(intent);
                break;
            case R.id.tvLanguage:
                showDIalogSetLanguge();
                break;

            // Tapping the row flips the checkbox, and its change listener then saves the new
            // value; no extra save is needed here.
            case R.id.enableWidget:
                cbWidget.setChecked(!cbWidget.isChecked());
                break;

            case R.id.enablesound:
                cbSound.setChecked(!cbSound.isChecked());
                break;

            // Opens a chooser for ACTION_SEND addressed to the gpaddy_contact string, with the
            // email_title subject and an empty body.
            case R.id.tvRate:
                Intent emailintent = new Intent(Intent.ACTION_SEND);
                emailintent.setType("plain/text");
                emailintent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.gpaddy_contact)});

                emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_title));
                emailintent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailintent, "Send mail..."));
                break;

            case R.id.tvAbout:
                Intent i = new Intent(this, AboutActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen and still passes the item to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDIalogSetLanguge() {
        android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.language))
                .setSingleChoiceItems(LANGUAGE_SUPPORTED, LANGUAGE_CURRENT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is saved before LanguageUtil.setCurrentLanguage runs.
                        // language_pos is updated and the screen restarted only when that call
                        // returns a Configuration, so a null result keeps the old preselection
                        // while the new code stays stored. For example, picking item 4 stores vi
                        // and position 4.
                        editor.putString("language", LANGUAGE_SUPPORTED_ALIAS[which]);
                        editor.commit();
                        Configuration mConfiguration = LanguageUtil.setCurrentLanguage(SettingActivity.this);
                        if (mConfiguration != null) {
                            editor.putInt("language_pos", which);
                            editor.commit();
                            restartActivity();
                            dialog.dismiss();
                        }
                    }
                });
        builder.show();
    }

    private void restartActivity() {
        // reload activity with intent flag
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and the
        // language extra set to true is attached to the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("language", true);
        finish();
        finish();
        startActivity(intent);
    }
}
