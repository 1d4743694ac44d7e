/*
 * Renders the per-type summary rows: an icon, the type name, a total size formatted by
 * StorageUtil.convertStorage and a check icon. Like the document list adapter, it reuses rows
 * through a MyViewHolder kept in the row tag. A tap on the check icon flips the item's mCheck flag
 * and redraws the list. Unlike that adapter it sends no broadcast, so the toggle only changes the
 * icon shown.
 */
package com.solbebex.minh.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class TextAdapter extends ArrayAdapter {

    ArrayList<TextTypeItem> texts = null;
    Activity context = null;
    int layoutID;

    public TextAdapter(Activity context, int layoutID, ArrayList<TextTypeItem> texts) {
        super(context, layoutID, texts);
        this.context = context;
        this.layoutID = layoutID;
        this.texts = texts;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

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

        // image is a drawable resource id, applied below as the icon view's background.
        int image = texts.get(position).getmImage();
        String name = texts.get(position).getmName();
        long size = texts.get(position).getmSize();
        boolean check = texts.get(position).ismCheck();

        // Both states are set explicitly, since a recycled row keeps the last item's icon
        // otherwise.
        if (check) {
            holder.check.setBackgroundResource(R.drawable.ic_check_orange);
        } else {
            holder.check.setBackgroundResource(R.drawable.ic_check_not_orange);
        }

        holder.image.setBackgroundResource(image);
        holder.name.setText(name);
        holder.size.setText("" + StorageUtil.convertStorage(size));
        // The listener is re-registered on each bind so the captured position matches the row's
        // current item.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (texts.get(position).ismCheck()) {
                    texts.get(position).setmCheck(false);
                } else {
                    texts.get(position).setmCheck(true);
                }
                notifyDataSetChanged();
            }
        });

        return row;
    }

    class MyViewHolder {

        TextView name, size;
        ImageView check, image;

        MyViewHolder(View v) {
            // The icon view id comes from the com.alertdialogpro library's R class, so the row
            // layout must use that id for the icon.
            image = (ImageView) v.findViewById(com.alertdialogpro.R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            size = (TextView) v.findViewById(R.id.size);
            check = (ImageView) v.findViewById(R.id.check);
        }
    }
}
