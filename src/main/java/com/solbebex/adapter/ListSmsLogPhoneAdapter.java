/*
 * Shows MySMS messages as rows with the contact name or raw number, a formatted date, the body, a
 * type icon and a check box. Tapping the box stores its new state on the message, then sends a
 * message with what 1 to the handler given to the constructor, so the owner can react to selection
 * changes.
 */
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
import com.solbebex.model.MySMS;
import com.solbebex.utils.ContactsManager;
import com.solbebex.utils.DateUtil;

import java.util.List;

public class ListSmsLogPhoneAdapter extends ArrayAdapter<MySMS>{
	Activity context;
	List<MySMS> logDetailsList;
	LogHolder holder;
    private Handler handler;

	public ListSmsLogPhoneAdapter(Activity context, List<MySMS> logDetailsList, Handler handler) {
		super(context, R.layout.list_item_log_sms, logDetailsList);
		this.context = context;
        this.logDetailsList = logDetailsList;
        this.handler = handler;
	}
	
	@Override
	public int getCount() {
		// Counts from the list held here, which is the same list given to the superclass.
		return logDetailsList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		View rowContacts = convertView;
		// A new row gets its views looked up, the light typeface set once, and its holder stored
		// in the tag, so reused rows skip this work.
		if (rowContacts == null) {
			inflater = context.getLayoutInflater();
			LogHolder holder = new LogHolder();
			rowContacts = inflater.inflate(R.layout.list_item_log_sms, null);
			holder.image = (ImageView) rowContacts
					.findViewById(R.id.item_getsmslog);
            holder.tvName = (TextView) rowContacts.findViewById(R.id.text_name_getcalllog);
            holder.tvTime = (TextView) rowContacts.findViewById(R.id.text_time_getcalllog);
			holder.tvContent = (TextView) rowContacts
					.findViewById(R.id.tvContent);
			holder.tvName.setTypeface(PaddyApplication.MY_TYPEFACE_LIGHT);
			holder.tvTime.setTypeface(PaddyApplication.MY_TYPEFACE_LIGHT);
			holder.checkBox = (CheckBox) rowContacts.findViewById(R.id.checkbox_getcalllog);
			rowContacts.setTag(holder);
		}else{
			holder = (LogHolder) convertView.getTag();
		}

		// The contact lookup runs on every bind, including for recycled rows.
		String sName = ContactsManager.getDisplayName(context, logDetailsList.get(position).sNumber);
		// Reading the holder back from the tag works for both new and reused rows; it is final so
		// the click listener can reach the check box.
		final LogHolder holder = (LogHolder) rowContacts.getTag();
		// When the lookup finds no name, the number is shown as text instead.
		if(sName == null){
			holder.tvName.setText(""+ logDetailsList.get(position).sNumber);
		}else{
	         holder.tvName.setText(sName);
		}
		
		holder.tvTime.setText(DateUtil.getDateMonth(logDetailsList.get(position).sDate));
		holder.tvContent.setText(""+logDetailsList.get(position).sBody);
		
		// setChecked does not fire the click listener, so binding a row sends nothing to the
		// handler.
		holder.checkBox.setChecked(getItem(position).isCheck);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time a click listener runs the box has already toggled, so this stores
                // the new state.
                getItem(position).isCheck = holder.checkBox.isChecked();

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
		// Type 1 gets one icon; every other type value gets the second.
		if(logDetailsList.get(position).type == 1){
			holder.image.setImageResource(R.drawable.ic_sms_type1);
		}else{
			holder.image.setImageResource(R.drawable.ic_sms_type2);
		}
		// The check box also carries its message in its tag.
		holder.checkBox.setTag(getItem(position));
		return rowContacts;
	}

	static class LogHolder {
		ImageView image = null;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		CheckBox checkBox;
	}

}
