package com.solbebex.minh.music;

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
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

/**
 * One row per MusicListItem: name, artist, duration, size and a check icon. A tap on the icon
 * flips the item's mCheck flag in the shared list and sends a local "CountDelete" broadcast so
 * MusicManagement can recount the selection.
 */
public class ListMusicAdapter extends ArrayAdapter {

    ArrayList<MusicListItem> musics = null;
    Activity context = null;
    int layoutID;

    public ListMusicAdapter(Activity context, int layoutID, ArrayList<MusicListItem> musics) {
        super(context, layoutID, musics);
        this.context = context;
        this.layoutID = layoutID;
        this.musics = musics;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MyViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutID, null);

            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }

        MusicListItem music = musics.get(position);
        if (music.ismCheck()) {
            holder.check.setBackgroundResource(R.drawable.ic_check);
        } else {
            holder.check.setBackgroundResource(R.drawable.ic_check_not_check);
        }

        holder.name.setText(music.getmName());
        holder.artist.setText(music.getmArtist());
        holder.duration.setText(StorageUtil.convertDuration(music.getmDuration()));
        holder.size.setText("" + StorageUtil.convertStorage(music.getmSize()));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musics.get(position).setmCheck(!musics.get(position).ismCheck());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CountDelete"));
                notifyDataSetChanged();
            }
        });

        return row;
    }

    class MyViewHolder {

        TextView name, artist, duration, size;
        ImageView check;

        MyViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            artist = (TextView) v.findViewById(R.id.artist);
            duration = (TextView) v.findViewById(R.id.duration);
            size = (TextView) v.findViewById(R.id.size);
            check = (ImageView) v.findViewById(R.id.check);
        }
    }
}
