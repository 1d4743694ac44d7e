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
		 * The body argument is stored in sBody and sName stays null; context is not kept.
		 */
		public MySMS(Context context, long id,String number,String body, long dateLong, int type) {
			sNumber = number;
			sBody = body;
			sDate = dateLong;
			isCheck = true;
			this.type = type;
			s_id = id;
			
		}
}
