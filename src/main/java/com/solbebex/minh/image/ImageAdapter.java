/*
 * Binds a list of ImageItem objects to grid cells. Each cell shows the folder path, the formatted
 * size, a thumbnail loaded by Glide and a check overlay. Tapping a cell flips that item's check
 * flag in the shared list, sends a "FloatButton" local broadcast with no extras, and redraws. The
 * list is the caller's own object, so when the caller removes items and calls
 * notifyDataSetChanged, the grid reflects the change.
 */
package com.solbebex.minh.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.ImageLoaders;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter {
    int layoutID;
    /**
     * The same list the caller passed in, so check flags set here are seen by the caller's code
     * that reads the list.
     */
    ArrayList<ImageItem> image = null;
    Activity context = null;
    ImageLoaders imageLoaders;

    public ImageAdapter(Activity context, int layoutID, ArrayList<ImageItem> image){
        super(context, layoutID, image);
        this.context = context;
        this.layoutID = layoutID;
        this.image = image;
        imageLoaders = new ImageLoaders(context, null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MyViewHolder holder;
        // A recycled row already carries its holder in its tag. Only a new row is inflated and
        // given a fresh holder.
        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutID, null);
            holder = new MyViewHolder(row);
            row.setTag(holder);

        } else {
            holder = (MyViewHolder) row.getTag();
        }

        // Values are read again on every bind because a recycled row may have shown a different
        // item before.
        final String path = image.get(position).getmPathFolder();
        String pathSD = GetListFile.getPathSD(image.get(position).getmPathDelete());
        final long size = image.get(position).getmSize();
        final String thumbnail = image.get(position).getmThumbnail();
        final boolean check = image.get(position).ismCheck();

        // Both branches set the check and background views, so a recycled row never keeps the
        // checked look of its previous item. Checked items get the ic_check drawable and a
        // translucent dark overlay; unchecked items get a fully transparent colour.
        if (check){
            holder.check.setBackgroundResource(R.drawable.ic_check);
            holder.background.setBackgroundColor(Color.parseColor("#77000000"));
        }
        else{
            holder.check.setBackgroundColor(Color.parseColor("#00ffffff"));
            holder.background.setBackgroundColor(Color.parseColor("#00ffffff"));

        }

        // The listener is set again on each bind so that it captures this row's current position.
        // It reads the flag at click time rather than using the final `check` captured at bind
        // time.
        holder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image.get(position).ismCheck())
                    image.get(position).setmCheck(false);
                else
                    image.get(position).setmCheck(true);

                // The broadcast carries no data. The listener is expected to recount the checked
                // items from the shared list itself.
                Intent intent = new Intent("FloatButton");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                notifyDataSetChanged();

            }
        });

       // An exact match of the SD path against "/storage/emulated/0" shows a fixed label. Any
       // other value shows the folder path.
       if (pathSD.compareTo("/storage/emulated/0")==0)
            holder.path.setText("Thư mục gốc của thẻ nhớ");
        else
            holder.path.setText(path);

        // Shows the StorageUtil.convertStorage text for the byte size, wrapped in parentheses.
        holder.size.setText("("+ StorageUtil.convertStorage(size) +")");
        // Glide loads the thumbnail path into the ImageView outside this call.
        Glide.with(context).load(thumbnail).into(holder.thumbnail);
        return row;
    }

    /**
     * Caches the child view lookups so that findViewById runs only when a row is first inflated.
     */
    class MyViewHolder{
        TextView path, size;
        ImageView thumbnail, check, touch, background;
        MyViewHolder(View itemView){
            path = itemView.findViewById(R.id.path);
            size = itemView.findViewById(R.id.size);
            thumbnail =  itemView.findViewById(R.id.thumbnail);
            check = itemView.findViewById(R.id.check);
            touch = itemView.findViewById(R.id.touch);
            background = itemView.findViewById(R.id.background);
        }
    }
}
