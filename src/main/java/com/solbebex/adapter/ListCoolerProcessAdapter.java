/*
 * Shows a list of AppProcessInfo entries as rows with the app name, icon and a check image, and
 * keeps each row's view holder in the row tag so views are looked up only once. Tapping the image
 * of an unchecked row marks it checked. Tapping a checked row opens a dialog: OK adds the package
 * name to the "white_list" string in default shared preferences and drops the entry, and Cancel
 * unchecks it. After each change notifyDataSetChanged rebinds the rows from the list.
 */
package com.solbebex.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;

import java.util.List;

public class ListCoolerProcessAdapter extends ArrayAdapter {
    List<AppProcessInfo> arrayApps = null;
    Activity context = null;
    int layoutID;

    /**
     * The same list goes to ArrayAdapter and is kept here, so removing from arrayApps also lowers
     * the row count the superclass reports.
     */
    public ListCoolerProcessAdapter(Activity context, int layoutID, List<AppProcessInfo> arrayApps) {
        super(context, layoutID, arrayApps);
        this.context = context;
        this.layoutID = layoutID;
        this.arrayApps = arrayApps;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MyViewHolder holder = null;
        // A null convertView means a new row, which gets inflated and tagged with a holder. A
        // recycled row reuses the holder from its tag.
        if (v == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            v = inflater.inflate(layoutID, null);
            holder = new MyViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (MyViewHolder) v.getTag();
        }
        String name = arrayApps.get(position).appName;
        Drawable icon = arrayApps.get(position).icon;

        holder.name.setText(name);
        holder.icon.setImageDrawable(icon);
        // The click listener reads this value from bind time, not the live field, so each state
        // change must trigger a rebind to keep later clicks in step.
        final boolean check = arrayApps.get(position).isChecked;

        if (check) {
            holder.checkBox.setBackgroundResource(R.drawable.ic_check);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.ic_check_not_check);
        }
        // A new listener is set on every bind, so a recycled row acts on the position it was last
        // bound to.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check) {
                    final AppProcessInfo appProcessInfo = arrayApps.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String mesage = String.format(context.getString(R.string.addToWhitelist), appProcessInfo.appName);
                    builder.setMessage(mesage);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Event when click the OK button ...

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // An absent preference reads as an empty list, so the first entry
                            // simply becomes "pkg;".
                            String whitelist = sharedPreferences.getString("white_list", "");

                            // Example: with "a.b;a.c;" and package "a.c", ";a.b;a.c;" contains
                            // ";a.c;", so nothing is added. Package "a.b" with list "a.bc;" finds
                            // no ";a.b;", so the result is "a.bc;a.b;".
                            StringBuilder stringBuilder = new StringBuilder(whitelist);
                            // Each entry ends with ";", so only a whole entry counts as listed.
                            if (!(";" + whitelist).contains(";" + appProcessInfo.packetName + ";")) {
                                // If it isn't in white list, add it to white list
                                stringBuilder.append(appProcessInfo.packetName + ";");
                            }


                            editor.putString("white_list", stringBuilder.toString());
                            // commit writes the preference synchronously before the row is
                            // removed.
                            editor.commit();
                            // Remove the item in the list
                            arrayApps.remove(position);

                            // Rows after the removed position shift up by one once the adapter
                            // rebinds.
                            notifyDataSetChanged();
                        }
                    });
                    // Cancel keeps the app in the list but clears its mark, so the next tap takes
                    // the plain-check path again.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Event when click the CANCEL button ...
                            // don't kill the process when canceled
                            arrayApps.get(position).isChecked = false;
                            notifyDataSetChanged();
                        }
                    });
                    // The dialog does not block, so the notify below runs before the user answers,
                    // while the flag is still unchanged.
                    builder.show();
                } else {
                    // Checking needs no confirmation; only unchecking a marked row asks first.
                    arrayApps.get(position).isChecked = true;
                }
                notifyDataSetChanged();

            }
        });

        return v;
    }

    /**
     * Holds the three row views found once per inflated row.
     */
    class MyViewHolder {
        ImageView icon;
        TextView name;
        ImageView checkBox;

        MyViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.app_icon);
            name = (TextView) v.findViewById(R.id.app_name);
            checkBox = (ImageView) v.findViewById(R.id.cbKill);
        }

    }

}
