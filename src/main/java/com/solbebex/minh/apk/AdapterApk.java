/*
 * Binds a list of ApkListItem rows to a row layout and keeps each row's install label and delete
 * tick in step with that shared list. Each row's view holder caches its child views and the
 * receiver currently bound to it. Tapping a row's touch area flips that item's delete flag,
 * redraws the list and sends a local "DeleteApk" broadcast. A local "Detect" broadcast naming a
 * package flips the installed label of the row showing it. The list passed in is read directly, so
 * removals made by its owner show up on the next redraw.
 */
package com.solbebex.minh.apk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class AdapterApk extends ArrayAdapter {
    Activity context;
    int layoutID;
    /**
     * Kept alongside the copy the ArrayAdapter superclass holds; getView and the receivers read
     * items from this field, not through getItem.
     */
    ArrayList<ApkListItem> apk;


    public AdapterApk(Activity context, int layoutID, ArrayList<ApkListItem> apk) {
        super(context, layoutID, apk);
        this.context = context;
        this.layoutID = layoutID;
        this.apk = apk;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder rowHolder;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with a null parent, so the ListView does not supply layout parameters for
            // the row's root.
            convertView = inflater.inflate(layoutID, null);
            rowHolder = new MyViewHolder(convertView);
            convertView.setTag(rowHolder);

        } else {
            rowHolder = (MyViewHolder) convertView.getTag();
        }
        Drawable icon = apk.get(position).getmIcon();
        String name = apk.get(position).getmName();
        long size = apk.get(position).getmSize();
        rowHolder.icon.setImageDrawable(icon);
        rowHolder.name.setText(name);
        rowHolder.size.setText(StorageUtil.convertStorage(size));

        boolean checkInstall = apk.get(position).ismCheckInstall();
        if (checkInstall) {
            rowHolder.checkInstall.setText(" " + context.getString(R.string.installed));
            rowHolder.checkInstall.setTextColor(context.getResources().getColor(R.color.installed));
        } else {
            rowHolder.checkInstall.setText(" " + context.getString(R.string.notinstall));
            rowHolder.checkInstall.setTextColor(context.getResources().getColor(R.color.notinstall));
        }


        // Captured at bind time. The click handler toggles from this snapshot, which stays current
        // because notifyDataSetChanged rebinds the row with a fresh value after every toggle.
        final boolean checkDelete = apk.get(position).ismCheckDelete();

        if (checkDelete)
            rowHolder.checkDelete.setBackgroundResource(R.drawable.ic_check);
        else
            rowHolder.checkDelete.setBackgroundResource(R.drawable.ic_check_not_check);

        rowHolder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDelete)
                    apk.get(position).setmCheckDelete(false);
                else
                    apk.get(position).setmCheckDelete(true);

                notifyDataSetChanged();
                // ApkManagement listens for this action to enable or disable its delete button
                // from the current ticks.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("DeleteApk"));
            }
        });

        final MyViewHolder holder = rowHolder;
        BroadcastReceiver receiver;
        // A new receiver is registered on every getView call; the one the row view had for its
        // old position is unregistered, so each row view keeps one receiver for what it shows.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any detect value other than "install", including "uninstall", marks the package
                // as not installed.
                String detect = intent.getStringExtra("detect");
                // Rows may have been removed since this receiver was registered
                if (position < apk.size()
                        && apk.get(position).getmPackageName().equals(intent.getStringExtra("packageName")))
                    if (detect.compareTo("install") == 0) {
                        apk.get(position).setmCheckInstall(true);
                        holder.checkInstall.setText(" " + context.getString(R.string.installed));
                        holder.checkInstall.setTextColor(context.getResources().getColor(R.color.installed));
                    } else {
                        apk.get(position).setmCheckInstall(false);
                        holder.checkInstall.setText(" " + context.getString(R.string.notinstall));
                        holder.checkInstall.setTextColor(context.getResources().getColor(R.color.notinstall));
                    }
            }
        };
        if (holder.receiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(holder.receiver);
        holder.receiver = receiver;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("Detect"));

        return convertView;
    }

    /**
     * Created once per inflated row and stored in the view's tag, so recycled rows skip the
     * findViewById lookups; receiver stays null until the first getView call finishes binding the
     * row.
     */
    class MyViewHolder {
        ImageView icon;
        TextView name, size, checkInstall;
        ImageView checkDelete;
        TextView touch;
        BroadcastReceiver receiver;

        MyViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.size);
            checkInstall = (TextView) view.findViewById(R.id.checkInstall);
            checkDelete = (ImageView) view.findViewById(R.id.checkDelete);
            touch = (TextView) view.findViewById(R.id.touch);
        }
    }
}
