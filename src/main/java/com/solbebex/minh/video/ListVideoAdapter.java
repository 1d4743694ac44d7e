/*
 * Binds each VideoListItem in the list to a grid cell. A cell shows the item's thumbnail,
 * formatted duration, size and name, plus a selection tick and overlay drawn from the item's
 * mCheck flag. Cells are reused through a MyViewHolder stored as the view's tag. Tapping a cell's
 * touch view flips that item's flag in the same list the hosting activity holds. It then sends a
 * local "CountDelete" broadcast so the activity can recount selections, and redraws the grid.
 */
package com.solbebex.minh.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.ImageLoaders;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class ListVideoAdapter extends ArrayAdapter {
    Activity context;
    int layoutID;
    /**
     * This is the same list object the activity passes in, so selection changes made here are seen
     * by the activity without any copying.
     */
    ArrayList<VideoListItem> videos;
    ImageLoaders imageLoaders;

    public ListVideoAdapter(Activity context, int layoutID, ArrayList<VideoListItem> videos) {
        super(context, layoutID, videos);
        this.context = context;
        this.layoutID = layoutID;
        this.videos = videos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A recycled view already carries its holder in its tag, so the findViewById lookups run
        // only once for each inflated cell.
        if (convertView == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(layoutID, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        //truyền url của ảnh vào adapter qua Image View
        imageLoaders = new ImageLoaders(context, null);
        String url = videos.get(position).getmThumbnail();
        // The item's constructor puts "file:/" in front of every thumbnail. When nothing follows
        // that prefix, an image.png in the external storage root is shown instead.
        if (url.compareTo("file:/") == 0) {
            imageLoaders.displayImage("file:/" + Environment.getExternalStorageDirectory() + "/image.png", holder.icon);
        } else {
            imageLoaders.displayImage(url, holder.icon);
        }
        //truyền duration vào adapter qua TextView
        holder.duration.setText(StorageUtil.convertDuration(videos.get(position).getmDuration()));
        //truyền size vào adapter qua TextView
        holder.size.setText(StorageUtil.convertStorage(videos.get(position).getmSize()));
        //truyền name image vào adapter qua TextView
        String name = GetListFile.checkVideo(videos.get(position).getmName());
        holder.name.setText(name);
        //Check để biết mCheck đã được click chưa
        int check = videos.get(position).ismCheck();
        // Both branches set the tick and the overlay because a recycled cell may still show the
        // previous item's state. The shown code only ever stores 0 or 1 in the flag.
        if (check == 1) {
            holder.check.setBackgroundResource(R.drawable.ic_check);
            holder.background.setBackgroundColor(Color.parseColor("#77000000"));
        } else if (check == 0) {
            holder.check.setBackgroundColor(Color.parseColor("#00ffffff"));
            holder.background.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        //đặt sự kiện click trên check mCheck hiển thị checkBox và ngược lại
        holder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read fresh at click time rather than taken from the check captured
                // during binding, because select-all or clearing in the activity may have changed
                // it since.
                if (videos.get(position).ismCheck() == 1) {
                    videos.get(position).setmCheck(0);
                } else {
                    videos.get(position).setmCheck(1);
                }
                //count checkDelete mỗi khi người dùng click chọn ảnh trong gridview
                Intent intent = new Intent("CountDelete");
                // This is sent before the redraw so the activity's receiver recounts the selection
                // and enables or disables its delete button.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class MyViewHolder {
        ImageView icon, check, background;
        TextView duration, size, name;
        ImageView touch;

        MyViewHolder(View view) {
            icon = view.findViewById(R.id.thumbnail);
            duration = view.findViewById(R.id.duration);
            size = view.findViewById(R.id.size);
            name = view.findViewById(R.id.name);
            check = view.findViewById(R.id.check);
            touch = view.findViewById(R.id.touch);
            background = view.findViewById(R.id.background);
        }
    }
}
