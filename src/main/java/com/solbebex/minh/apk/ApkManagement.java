/*
 * Lists APK files gathered by GetListFile and lets the user install or uninstall each one, tick
 * files and delete the ticked ones. A system receiver turns package added and removed events into
 * local "Detect" broadcasts, which the adapter's rows use to update their install labels. Row taps
 * send local "DeleteApk" broadcasts that make receiverDelete enable or disable the delete button.
 * After a delete, the running size and count go out in a local "changeApk" broadcast, while
 * leaving through back or the toolbar sends "ApkChange" with totals recomputed from the remaining
 * list. Both receivers are registered in onCreate and removed in onDestroy.
 */
package com.solbebex.minh.apk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ApkManagement extends AppCompatActivity {

    AdapterApk adapter;
    ArrayList<ApkListItem> apk;
    ListView list;
    Toolbar toolbar;
    FloatingActionButton fab;
    /**
     * Running totals of the listed files' bytes and count, filled in onCreate and lowered only for
     * files that were actually deleted.
     */
    long size = 0;
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_management);

        if (Utils.isLollipop()) {
            Window window = getWindow();
            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_apk));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package added and removed broadcasts carry a package: URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);

        // The same list object goes to the adapter, so each removal or flag change made here is
        // what the list view draws.
        apk = GetListFile.getListApk(this);
        list = (ListView) findViewById(R.id.list);
        adapter = new AdapterApk(this, R.layout.apk_row, apk);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Installed packages open the system uninstall screen; otherwise the APK file is
                // opened with the package-archive MIME type so an installer can handle it.
                boolean install = apk.get(i).ismCheckInstall();
                if (install) {
                    Uri packageURI = Uri.parse("package:" + apk.get(i).getmPackageName());
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                    startActivity(uninstallIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(apk.get(i).getmPath())), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The button starts enabled from the layout and is only disabled here; its click listener
        // is attached later by receiverDelete.
        if (GetListFile.checkTrue(apk)==0) {
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources()
                    .getColor(R.color.floating_action_button_disable_color)));
            fab.setEnabled(false);
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.tool_bar_apk_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("ApkChange");
                int quantity = apk.size();
                long size = sizeFile(apk);
                intent.putExtra("quantity", quantity);
                intent.putExtra("size", size);
                LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(intent);
                finish();
            }
        });
        // Afterwards count equals apk.size() and size equals sizeFile(apk); for example, files of
        // 2 MB and 3 MB give count 2 and size 5 MB in bytes.
        for (int i = 0; i < apk.size(); i++) {
            size += apk.get(i).getmSize();
            count++;
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverDelete, new IntentFilter("DeleteApk"));
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                Intent i = new Intent("Detect");
                i.putExtra("detect", "install");
                // getSchemeSpecificPart drops the scheme, so "package:com.example.app" yields
                // "com.example.app", the form the rows compare with their package names.
                i.putExtra("packageName", intent.getData().getSchemeSpecificPart());
                LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(i);
            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                Intent i = new Intent("Detect");
                i.putExtra("detect", "uninstall");
                i.putExtra("packageName", intent.getData().getSchemeSpecificPart());
                LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(i);
            }
        }
    };

    BroadcastReceiver receiverDelete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (GetListFile.checkTrue(apk)==0) {
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources()
                        .getColor(R.color.floating_action_button_disable_color)));
                fab.setEnabled(false);
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources()
                        .getColor(R.color.floating_action_button_enable_color)));
                fab.setEnabled(true);
                // A new listener replaces the previous one each time a change leaves checkTrue
                // above zero.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ApkManagement.this);
                        builder.setMessage(getString(R.string.message_delete)+" "+GetListFile.checkTrue(apk)+" "+getString(R.string.apk_delete))
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Walking from the end keeps indices valid while removing.
                                        // With three items where 0 and 2 are ticked, i=2 is
                                        // removed first, then i=1 is skipped and i=0 is removed,
                                        // and no unvisited item shifts.
                                        for (int i = apk.size()-1;i >= 0; i--){
                                            if (apk.get(i).ismCheckDelete()) {
                                                File file = new File(apk.get(i).getmPath());
                                                boolean deleted = file.delete();
                                                // A file that fails to delete stays in the list with
                                                // its tick and still counts toward size and count.
                                                if(deleted){
                                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(apk.get(i).getmPath()))));
                                                    size -= apk.get(i).getmSize();
                                                    count -= 1;
                                                    apk.remove(apk.get(i));
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // Sent under "changeApk", an action distinct from
                                        // "ApkChange", and carries the running fields rather than
                                        // a recount of the list.
                                        Intent intent = new Intent("changeApk");
                                        intent.putExtra("sizeApk", size);
                                        intent.putExtra("countApk", count);
                                        LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(intent);
                                        // The button follows the selection left after deleting.
                                        LocalBroadcastManager.getInstance(ApkManagement.this).sendBroadcast(new Intent("DeleteApk"));
                                    }
                                })
                                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // setCheckDeleteFalse clears the ticks in place and
                                        // returns the same list, so the adapter still holds the
                                        // list assigned here.
                                        apk = setCheckDeleteFalse(apk);
                                        adapter.notifyDataSetChanged();
                                        fab.setBackgroundTintList(ColorStateList.valueOf(getResources()
                                                .getColor(R.color.floating_action_button_disable_color)));
                                        fab.setEnabled(false);
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers, and those of the rows, must be removed here since they hold this activity.
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverDelete);
        ArrayList<View> rows = new ArrayList<>();
        // reclaimViews gathers the list's attached and recycled row views; these come from
        // AdapterApk, so each tag is a MyViewHolder whose receiver was set in getView.
        list.reclaimViews(rows);
        for (View row : rows)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(((AdapterApk.MyViewHolder) row.getTag()).receiver);
    }

    @Override
    public void onBackPressed() {
        // Sends the same report as the toolbar's up button: the remaining item count and their
        // summed size, recomputed from the list rather than taken from the running fields.
        Intent intent = new Intent("ApkChange");
        int quantity = apk.size();
        long size = sizeFile(apk);
        intent.putExtra("quantity", quantity);
        intent.putExtra("size", size);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
    }

    /**
     * Sums mSize over every item; an empty list gives 0.
     */
    public static long sizeFile(ArrayList<ApkListItem> apk) {
        long size = 0;
        for (int i = 0; i < apk.size(); i++)
            size += apk.get(i).getmSize();
        return size;
    }

    public static ArrayList<ApkListItem> setCheckDeleteFalse(ArrayList<ApkListItem> apk) {
        for (int i = 0; i < apk.size(); i++)
            apk.get(i).setmCheckDelete(false);
        return apk;
    }
}
