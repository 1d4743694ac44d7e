/*
 * Shows AppsListItem entries as rows with name, icon, formatted cache size, a foreground or
 * background label, and an action button. The adapter is also the popup menu listener. A button
 * click stores the tapped position and item in fields, then onMenuItemClick acts on that stored
 * item. It can start an uninstall request through the fragment, open the system app details
 * screen, or open a store page through Utils.gotoMarket. setFragment has to be called before
 * uninstall is picked, because that branch calls the fragment.
 */
package com.solbebex.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.solbebex.cleaner.R;
import com.solbebex.model.AppsListItem;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Utils;

import java.util.ArrayList;

public class ListProcessAdapter extends ArrayAdapter implements
        PopupMenu.OnMenuItemClickListener {
    ArrayList<AppsListItem> arrayApps = null;
    Activity context = null;
    int layoutID;


    private Fragment fragment;

    /**
     * Position of the row whose action button was tapped last.
     */
    int positionnum;

    /**
     * The list is shared with ArrayAdapter, which takes its row count from it.
     */
    public ListProcessAdapter(Activity context, int layoutID,
                              ArrayList<AppsListItem> arrayApps, ActivityManager mActivityManager) {
        super(context, layoutID, arrayApps);
        this.context = context;
        this.layoutID = layoutID;
        this.arrayApps = arrayApps;
        this.mActivityManager = mActivityManager;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private ActivityManager mActivityManager;

    private void deleteFiles(AppsListItem item) {
    }

    /**
     * Set by the button click just before the popup shows. Every menu choice reads it, so it
     * always refers to the row tapped last.
     */
    AppsListItem appsListItem;


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ids come from menu_process_kill, which is inflated in the button's click handler.
        switch (item.getItemId()) {
            case R.id.action_uninstall: {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                // The "package:" URI names the app that ACTION_DELETE should uninstall.
                intent.setData(Uri.parse("package:" + appsListItem.getPackageName()));
                // Started from the fragment, so request code 156 comes back to that fragment's
                // onActivityResult, not the activity's.
                fragment.startActivityForResult(intent, 156);
            }
            break;
            case R.id.action_detail: {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The details screen is chosen by the same "package:" URI form.
                intent.setData(Uri.parse("package:" + appsListItem.getPackageName()));
                context.startActivity(intent);
            }
            break;
            case R.id.action_search: {

                // Builds the store page address by appending the package name as the id parameter.
                Utils.gotoMarket(context, "https://play.google.com/store/apps/details?id=" + appsListItem.getPackageName());
            }
            break;
        }

        // Returns true for every id, including ones no case matches, so the menu click always
        // counts as handled.
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MyViewHolder holder = null;
        if (v == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            v = inflater.inflate(layoutID, null);
            holder = new MyViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (MyViewHolder) v.getTag();
        }
        String name = arrayApps.get(position).getApplicationName();
        Drawable icon = arrayApps.get(position).getApplicationIcon();
        long size = arrayApps.get(position).getCacheSize();
        int forgound = arrayApps.get(position).getForeground();


        holder.name.setText(name);
        holder.icon.setImageDrawable(icon);
        holder.size.setText("" + StorageUtil.convertStorage(size));

        // Only a value of exactly 100 is labelled foreground; any other value, such as 0 or 200,
        // shows background.
        if (forgound == 100) {
            holder.forground.setText("foreground");
        } else{
            holder.forground.setText("background");
        }

        if (arrayApps.get(position).isSystem()) {

        }

        // Rebound on every bind, so a recycled row's button captures its current position.
        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positionnum = position;
                appsListItem = arrayApps.get(positionnum);
                PopupMenu popupMenu = new PopupMenu(context, view);
                // The adapter itself handles the menu, which is why the tapped item has to be
                // stored in a field first.
                popupMenu.setOnMenuItemClickListener(ListProcessAdapter.this);
                popupMenu.inflate(R.menu.menu_process_kill);
                popupMenu.show();
            }
        });

        return v;
    }

    class MyViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView forground;
        ImageView btnAction;

        MyViewHolder(View v) {
            // The icon id comes from the com.alertdialogpro R class, not the app's own R.
            icon = (ImageView) v.findViewById(com.alertdialogpro.R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            size = (TextView) v.findViewById(R.id.size);
            forground = (TextView) v.findViewById(R.id.forgound);
            btnAction = (ImageView) v.findViewById(R.id.btnAction);
        }

    }

}
