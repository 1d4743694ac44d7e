/*
 * Shows one APK's icon, version, name and size from the launching intent's extras and asks whether
 * to delete that file. The extras "package", "version", "name", "size" and "path" all come from
 * the starting intent. "package" is used only for the icon lookup, and "path" is read only when
 * the yes button is pressed. Pressing yes deletes the file, asks the media scanner to rescan its
 * path on success and closes the screen; pressing no behaves like the back key.
 */
package com.solbebex.minh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbebex.cleaner.R;
import com.solbebex.utils.StorageUtil;

import java.io.File;

public class BroadcastInstall extends AppCompatActivity {

    ImageView icon;
    TextView namesize, alert, path;
    Button yes, no;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_install);

        //Init view
        icon = (ImageView) findViewById(R.id.icon);

        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with them.
        Bundle bundle = getIntent().getExtras();
        String pack = bundle.getString("package");
        String version = bundle.getString("version");

        TextView version_code = (TextView) findViewById(R.id.tvVersion);
        version_code.setText("Version: " + version);
        //Set icon
        PackageManager pm = this.getPackageManager();
        try {
            Drawable appIcon = pm.getApplicationIcon(pack);
            icon.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Set Size
        String name = getIntent().getStringExtra("name");
        // A missing size extra counts as 0 bytes.
        long size = getIntent().getLongExtra("size", 0);
        String size_file = StorageUtil.convertStorage(size);

        //Set name
        namesize = (TextView) findViewById(R.id.namesize);
        namesize.setText(name);
        //Set size
        alert = (TextView) findViewById(R.id.alert);
        alert.setText(name + " " + getString(R.string.delete_apk_description) + " " + size_file);

        yes = (Button) findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = getIntent().getStringExtra("path");
                File file = new File(path);
                boolean deleted = file.delete();
                if (deleted) {
                    //RefreshMedia
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    Toast.makeText(BroadcastInstall.this, "Done", Toast.LENGTH_SHORT).show();
                }
                // The screen closes whether or not the delete succeeded; the toast and the rescan
                // happen only on success.
                finish();
            }
        });

        no = (Button) findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
