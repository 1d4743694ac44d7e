/*
 * Renders one row per TextListItem with a file name, a formatted size and a check icon, and lets
 * the user toggle that item's selection in place. getView reuses recycled rows through a
 * MyViewHolder stored in the row's tag, then writes the item's current state into the held views.
 * A tap on the check icon flips the item's mCheck flag in the shared list, sends a local
 * "CountDelete" broadcast so the hosting screen can recount selections, and redraws the list.
 */
package com.solbebex.minh.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class ListTextAdapter extends ArrayAdapter{

    /**
     * This is the same list object handed to the superclass, so flag changes made here are seen by
     * any other holder of the list.
     */
    ArrayList<TextListItem> texts = null;
    Activity context = null;
    int layoutID;

    public ListTextAdapter(Activity context, int layoutID, ArrayList<TextListItem> texts) {
        super(context, layoutID, texts);
        this.context = context;
        this.layoutID = layoutID;
        this.texts = texts;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A non-null convertView was built by this adapter earlier and already carries its holder
        // in its tag, so only brand-new rows are inflated.
        View row = convertView;
        MyViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutID, null);

            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }

        String name = GetListFile.stringText(texts.get(position).getmPath());
        long size = texts.get(position).getmSize();
        boolean check = texts.get(position).ismCheck();

        // Both branches set the icon because a recycled row may still show the previous item's
        // state.
        if (check) {
            holder.check.setBackgroundResource(R.drawable.ic_check_orange);
        } else {
            holder.check.setBackgroundResource(R.drawable.ic_check_not_orange);
        }

        holder.name.setText(name);
        holder.size.setText("" + StorageUtil.convertStorage(size));
        // The listener is replaced on every bind so a recycled row acts on its current position,
        // not the one it was first created for.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (texts.get(position).ismCheck()) {
                    texts.get(position).setmCheck(false);
                } else {
                    texts.get(position).setmCheck(true);
                }
                // The broadcast goes out after the flag is flipped, so a receiver that counts
                // checked items sees the new state.
                Intent intent = new Intent("CountDelete");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                notifyDataSetChanged();
            }
        });

        return row;
    }

    class MyViewHolder {

        TextView name, size;
        ImageView check;

        MyViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            size = (TextView) v.findViewById(R.id.size);
            check = (ImageView) v.findViewById(R.id.check);
        }
    }
}
