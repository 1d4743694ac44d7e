package com.solbebex.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.application.AppsListItem;
import com.solbebex.ui.WhiteListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists white-listed apps; tapping a row asks whether to remove that app from the "white_list"
 * preference.
 */
public class AppsRecyclerAdapterWhiteList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 1;
    private List<AppsListItem> mItems = new ArrayList<>();
    private Handler handler;
    private Activity context;

    public AppsRecyclerAdapterWhiteList(ArrayList<AppsListItem> mList, Handler handler, Activity context) {
        super();
        // Stable ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true);
        this.handler = handler;
        // The caller's list is kept by reference, so changes to it show here after a notify call.
        mItems = mList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_app_whitelist, viewGroup, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            AppsListItem appItem = mItems.get(position);
            ((ItemViewHolder) viewHolder).setIcon(appItem.getApplicationIcon());
            ((ItemViewHolder) viewHolder).setName(appItem.getApplicationName());
            ((ItemViewHolder) viewHolder).setPackageName(appItem.getPackageName());
        }
    }

    @Override
    public long getItemId(int i) {
        AppsListItem item = mItems.get(i);
        // A null item gets id 0.
        return item != null ? item.hashCode() : 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private ImageView mIcon;
        private TextView mName;
        private String mPackageName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            mName = (TextView) itemView.findViewById(R.id.app_name);
            itemView.setOnClickListener(this);
        }

        public void setIcon(Drawable icon) {
            mIcon.setImageDrawable(icon);
        }

        public void setName(String name) {
            mName.setText(name);
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.message_delete)+" "+mItems.get(getAdapterPosition()).getApplicationName());
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prf.edit();
                    // The white list is one string of package names, each followed by ";".
                    String white_list = prf.getString("white_list", " ");
                    // Adding the ";" keeps a package from matching only the start of a longer name
                    // ending differently.
                    String packnamecur = mItems.get(getAdapterPosition()).getPackageName()+";";
                    if(white_list.contains(packnamecur)){
                        // Removes every occurrence of the name with its separator.
                        white_list = white_list.replace(packnamecur, "");
                        editor.putString("white_list", white_list);
                        editor.commit();

                        // The context must be a WhiteListActivity here, or the cast throws.
                        WhiteListActivity whiteListActivity = (WhiteListActivity) context;
                        whiteListActivity.reLoad();
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.show();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mItems.get(getAdapterPosition()).checked = isChecked;
            if (handler != null) {
                // Sends VIEW_TYPE_ITEM as the message code so the owner can refresh.
                handler.sendEmptyMessage(VIEW_TYPE_ITEM);
            }
        }
    }

}
