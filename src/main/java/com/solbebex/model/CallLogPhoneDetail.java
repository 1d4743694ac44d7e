/*
 * Holds one call-log entry: an id, a type, a time as a long, a number and a name, with a check
 * flag that starts true.
 */
package com.solbebex.model;

import java.util.Comparator;

public class CallLogPhoneDetail {
	public long c_ID;
	public long cTimeLong;
	public String cNumber;
	public String cName;
	public int type;
	public boolean isCheck = true;
	
	public CallLogPhoneDetail() {

	
	}
	
	public CallLogPhoneDetail(long id, int type, long cTimeLong, String cNumber, String cName) {
		this.cTimeLong = cTimeLong;
		this.type = type;
		this.cNumber = cNumber;
		this.cName = cName;
		c_ID = id;
		isCheck = true;
		
	}

	/**
	 * This comparator is an instance field, not static, so an object is needed to reach it; it
	 * orders smaller time values first.
	 */
	public Comparator<CallLogPhoneDetail> timeComparator = new Comparator<CallLogPhoneDetail>() {
		@Override
		public int compare(CallLogPhoneDetail s1, CallLogPhoneDetail s2) {
			long time1 = s1.cTimeLong;
			long time2 = s2.cTimeLong;
			return Long.compare(time1, time2);

		}
	};
}
