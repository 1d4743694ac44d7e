/*
 * RecyclerView adapter that shows AppProcessInfo entries as rows with icon, name, formatted memory
 * size and a kill check box; ids come from each item's hash code. setItems swaps in the caller's
 * list, and clearData empties it with one range notification. Unchecking a box opens a dialog
 * whose OK adds the package name to the "white_list" preference and removes the row. Every check
 * change also stores the new state on the item and sends what 1 to the handler when one is set.
 */
package com.solbebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class RamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType always returns this, so onCreateViewHolder always takes its single case.
     */
    public static final int VIEW_TYPE_ITEM = 0x1;

    private List<AppProcessInfo> mItems = new ArrayList<AppProcessInfo>();
    private Handler handler;

    public enum SortBy {
        APP_NAME,
        MEMORY_SIZE
    }

    private Activity context;

    public RamListAdapter(Handler handler, Activity context) {
        super();
        // Stable ids let the RecyclerView match rows by getItemId rather than by position alone.
        setHasStableIds(true);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                vh = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_process, viewGroup, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only ItemViewHolder rows are filled; setCbKill runs last so binding the box fires no
        // change callback.
        if (viewHolder instanceof ItemViewHolder) {
            AppProcessInfo appProcessInfo = mItems.get(position);
            ((ItemViewHolder) viewHolder).setIcon(appProcessInfo.icon);
            ((ItemViewHolder) viewHolder).setName(appProcessInfo.appName);
            ((ItemViewHolder) viewHolder).setPackageName(appProcessInfo.processName);
            ((ItemViewHolder) viewHolder).setSize(appProcessInfo.memory);
            ((ItemViewHolder) viewHolder).setCbKill(appProcessInfo.checked);
        }
    }

    @Override
    public long getItemId(int i) {
        final AppProcessInfo item = mItems.get(i);
        // A null entry gets id 0.
        return item != null ? item.hashCode() : 0;
    }

    public void clearData() {
        // The size is read first because removing items shrinks mItems during the loop.
        final int size = mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Removing index 0 size times empties the list. For example, 3 items are removed
                // at 0 three times, then one notifyItemRangeRemoved(0, 3) follows.
                mItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(Context context, List<AppProcessInfo> items, SortBy sortBy, final String filter) {
        // Keeps the caller's list itself, so later changes the caller makes appear here; this
        // method sends no change notification.
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private ImageView mIcon;
        private TextView mName;
        private TextView mSize;
        private String mPackageName;

        private CheckBox cbKill;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            mName = (TextView) itemView.findViewById(R.id.app_name);
            mSize = (TextView) itemView.findViewById(R.id.app_size);
            cbKill = (CheckBox) itemView.findViewById(R.id.cbKill);
            itemView.setOnClickListener(this);

            // This listener is detached by setCbKill while a row is being bound.
            cbKill.setOnCheckedChangeListener(this);
        }

        /**
         * setChecked fires onCheckedChanged when the value changes, so the listener is off while a
         * recycled row is bound.
         */
        public void setCbKill(boolean kill) {
            cbKill.setOnCheckedChangeListener(null);
            cbKill.setChecked(kill);
            cbKill.setOnCheckedChangeListener(this);
        }

        public void setIcon(Drawable drawable) {
            mIcon.setImageDrawable(drawable);
        }

        public void setName(final String name) {
            mName.setText(name);
        }

        public void setPackageName(final String name) {
            mPackageName = name;
        }

        public void setSize(long size) {
            // The raw byte count is turned into a short human-readable size using the view's
            // context.
            mSize.setText(Formatter.formatShortFileSize(mSize.getContext(), size));
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
            Log.e(">>>>>", mItems.get(getAdapterPosition()).appName);

            // Only unchecking asks for confirmation; checking just records the state below.
            if (!isChecked) {
                final AppProcessInfo appProcessInfo = mItems.get(getAdapterPosition());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String mesage = String.format(context.getString(R.string.addToWhitelist), appProcessInfo.appName);
                builder.setMessage(mesage);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Event when click the OK button ...

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        String whitelist = sharedPreferences.getString("white_list", "");

                        // Example: with "x.y;" and package "x.y", ";x.y;" contains ";x.y;", so
                        // nothing changes. With "x.yz;" it does not, giving "x.yz;x.y;".
                        StringBuilder stringBuilder = new StringBuilder(whitelist);
                        // Each entry ends with ";", so only a whole entry counts as present.
                        if (!(";" + whitelist).contains(";" + appProcessInfo.packetName + ";")) {
                            // If it isn't in white list, add it to white list
                            stringBuilder.append(appProcessInfo.packetName + ";");
                        }

                        editor.putString("white_list", stringBuilder.toString());
                        // commit writes synchronously before the row is removed.
                        editor.commit();
                        // Remove the item in the list
                        final int position = getAdapterPosition();
                        mItems.remove(position);
                        notifyItemRemoved(position);
                    }
                });
                // Cancel only closes the dialog; the box and the item's flag stay unchecked.
                builder.setNegativeButton("Cancel", null);
                // show does not block, so the flag update and handler message below run before the
                // user answers.
                builder.show();
            }
            // Stored for every change, whether or not a dialog was opened.
            mItems.get(getAdapterPosition()).checked = isChecked;

            // The handler is optional; with a null handler no message is sent.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }

    }
}
