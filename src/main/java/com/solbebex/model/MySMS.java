package com.solbebex.model;

import android.content.Context;

public class MySMS {
		public long s_id;
		public String sNumber;
		public String sName;
		public long sDate;
		public int type;
		public String sBody;
		public boolean isCheck = true;

		public MySMS() {
		}
		
		/**
		 * The name argument is stored in sBody and sName stays null; context is not kept.
		 */
		public MySMS(Context context, long _id,String number,String name, long dateLong, int type2) {
			sNumber = number;
			sBody = name;
			sDate = dateLong;
			isCheck = true;
			type = type2;
			s_id = _id;
			
		}
}
