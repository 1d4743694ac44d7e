package com.solbebex.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.PaddyApplication;
import com.solbebex.cleaner.R;
import com.solbebex.model.CallLogPhoneDetail;
import com.solbebex.utils.DateUtil;

import java.util.List;

/**
 * Lists call log entries with a checkbox each; checking notifies the owner through the handler.
 */
public class ListCallLogPhoneAdapter extends ArrayAdapter<CallLogPhoneDetail> {
    Activity context;
    LogHolder holder;
    List<CallLogPhoneDetail> logDetailsList;
    private Handler handler;

    public ListCallLogPhoneAdapter(Activity context,
                                   List<CallLogPhoneDetail> objects, Handler h) {
        super(context, R.layout.list_item_log_call, objects);
        this.context = context;
        this.logDetailsList = objects;
        this.handler = h;
    }

    @Override
    public int getCount() {
        // Counts the list passed in, so the count follows changes to that list.
        return logDetailsList.size();
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            LogHolder holder = new LogHolder();

            row = inflater.inflate(R.layout.list_item_log_call, null);

            holder.image = (ImageView) row
                    .findViewById(R.id.item_getcalllog);
            holder.tvName = (TextView) row
                    .findViewById(R.id.text_name_getcalllog);
            holder.tvTime = (TextView) row
                    .findViewById(R.id.text_time_getcalllog);
            holder.tvName.setTypeface(PaddyApplication.MY_TYPEFACE_LIGHT);
            holder.tvTime.setTypeface(PaddyApplication.MY_TYPEFACE_LIGHT);

            holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox_getcalllog);

            row.setTag(holder);
        } else {
            holder = (LogHolder) row.getTag();
        }

        // The holder is always read back from the tag, which the branch above has set for new
        // rows.
        LogHolder holder = (LogHolder) row.getTag();
        // Falls back to the number when no contact name is known.
        if (logDetailsList.get(position).cName == null) {
            holder.tvName.setText(logDetailsList.get(position).cNumber);
        } else {
            holder.tvName.setText(logDetailsList.get(position).cName);
        }
        // Types 1 to 3 pick an icon; any other type keeps whatever icon the reused row last
        // showed.
        if (logDetailsList.get(position).type == 1) {
            holder.image.setImageResource(R.drawable.ic_call_log_type1);
        } else if (logDetailsList.get(position).type == 2) {
            holder.image.setImageResource(R.drawable.ic_call_log_type2);
        } else if (logDetailsList.get(position).type == 3) {
            holder.image.setImageResource(R.drawable.ic_call_log_type3);
        }
        holder.tvTime.setText(DateUtil
                .getDateMonth(logDetailsList.get(position).cTimeLong));

        holder.checkBox.setChecked(getItem(position).isCheck);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check state is stored on the item so it is restored when the row is rebound.
                getItem(position).isCheck = holder.checkBox.isChecked();

                Message message = new Message();
                // Message code 1 tells the handler a check changed; the handler must not be null.
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        holder.checkBox.setTag(getItem(position));
        return row;

    }

    static class LogHolder {
        ImageView image = null;
        TextView tvName, tvTime;

        CheckBox checkBox;
    }
}
