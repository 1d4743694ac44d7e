package com.solbebex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbebex.cleaner.R;
import com.solbebex.model.AppsListItem;
import com.solbebex.utils.ApplicationUtils;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Utils;

import java.util.ArrayList;

/**
 * Shows installed apps with cache size and a popup menu of actions per row.
 */
public class ListAppAdapter extends ArrayAdapter implements PopupMenu.OnMenuItemClickListener {

    ArrayList<AppsListItem> arrayApps = null;

    /**
     * Set when a row's action button is tapped and read by onMenuItemClick, so the menu always
     * acts on the last tapped app.
     */
    AppsListItem appsListItem;

    Activity context = null;

    int layoutID;

    private Fragment fragment;

    public ListAppAdapter(Activity context, int layoutResourceId,
                          ArrayList<AppsListItem> apps) {
        super(context, layoutResourceId, apps);
        this.context = context;
        this.layoutID = layoutResourceId;
        this.arrayApps = apps;
    }

    public void setFragment(Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_uninstall:
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appsListItem.getPackageName()));
                // The uninstall result comes back to the fragment with request code 156;
                // setFragment must be called first or this throws.
                fragment.startActivityForResult(intent, 156);
                break;
            case R.id.action_backup:
                final ProgressDialog progressDialog = new ProgressDialog(context);
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.setMessage(context.getString(R.string.copying));
                        progressDialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        // The backup runs off the main thread; its returned path is placed into
                        // the success message, and null means it failed.
                        return ApplicationUtils.backupApk(appsListItem.getPackageName(), context);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // The dialog is dismissed before the toast so it cannot stay up after the
                        // copy ends.
                        progressDialog.dismiss();
                        Toast.makeText(context, s == null ? context.getString(R.string.backup_apk_failed)
                                : String.format(context.getString(R.string.backup_apk_success), s), Toast.LENGTH_SHORT).show();
                    }
                };
                task.execute();
                break;
            case R.id.action_search:
                Utils.gotoMarket(context, "https://play.google.com/store/apps/details?id=" + appsListItem.getPackageName());
                break;
            case R.id.action_detail:
                Intent i = new Intent();
                // Clears activities above the settings screen if it is already in the task.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:" + appsListItem.getPackageName()));
                context.startActivity(i);
                break;
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MyViewHolder holder;

        // Rows are reused; a new holder is built only for a fresh row and kept in the row tag.
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutID, null);

            holder = new MyViewHolder(row);

            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }
        String app_title = arrayApps.get(position).getApplicationName();
        Drawable app_icon = arrayApps.get(position).getApplicationIcon();
        long app_size = arrayApps.get(position).getCacheSize();

        holder.name.setText(app_title);

        holder.icon.setImageDrawable(app_icon);

        // Cache size in bytes is formatted by StorageUtil for display.
        holder.size.setText("" + StorageUtil.convertStorage(app_size));

        if (arrayApps.get(position).isSystem()) {
        }

        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                appsListItem = arrayApps.get(position);
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(ListAppAdapter.this);
                // System apps get a separate menu, chosen each time the button is tapped.
                if (arrayApps.get(position).isSystem()) {
                    popup.inflate(R.menu.menu_application_system);
                } else {
                    popup.inflate(R.menu.menu_application);
                }
                popup.show();
            }
        });
        return row;
    }

    class MyViewHolder {

        ImageView icon;
        TextView name, size;
        ImageView btnAction;

        MyViewHolder(View v) {
            icon = (ImageView) v.findViewById(com.alertdialogpro.R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            size = (TextView) v.findViewById(R.id.size);
            btnAction = (ImageView) v.findViewById(R.id.btnAction);
        }
    }

}
