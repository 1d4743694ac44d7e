/*
 * Binds OldAppItem rows to a row layout, showing each app's label, icon, converted size and
 * last-used text. Row views are recycled through a holder stored in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.solbebex.minh.longtimeappused;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alertdialogpro.R;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class OldAppAdapter extends ArrayAdapter {

    /**
     * Resource id of the row layout passed by the caller and inflated for each new row.
     */
    int layoutID;
    /**
     * The same list handed to the superclass; getView reads rows from it by position.
     */
    ArrayList<OldAppItem> arrayApps = null;
    Activity context = null;

    public OldAppAdapter(Activity context, int resource, ArrayList<OldAppItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutID = resource;
        this.arrayApps = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is attached as the tag.
        if(convertView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with a null parent, so layout parameters from the row's root are not
            // applied against the ListView.
            convertView = inflater.inflate(layoutID, null);

            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (MyViewHolder) convertView.getTag();
        }


        String name = arrayApps.get(position).getmName();
        Drawable icon = arrayApps.get(position).getmIcon();
        long size = arrayApps.get(position).getmSize();
        String time = arrayApps.get(position).getmTimeUsed();

        holder.name.setText(name);
        holder.icon.setImageDrawable(icon);
        // The byte count goes through StorageUtil.convertStorage; concatenating with "" turns the
        // result into text whatever type it returns.
        holder.size.setText(""+StorageUtil.convertStorage(size));
        holder.time.setText(time);

        return convertView;
    }
    /**
     * Caches the four child views of one row so recycled rows skip the lookups.
     */
    class MyViewHolder{
        ImageView icon;
        TextView name;
        TextView size;
        TextView time;

        MyViewHolder(View item){
            // The icon and time ids come from the com.alertdialogpro R class, the name and size
            // ids from com.solbebex.cleaner.R.
            icon = (ImageView) item.findViewById(R.id.icon);
            name = (TextView) item.findViewById(com.solbebex.cleaner.R.id.name);
            size = (TextView) item.findViewById(com.solbebex.cleaner.R.id.size);
            time = (TextView) item.findViewById(R.id.time);
        }
    }
}
