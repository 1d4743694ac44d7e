package com.solbebex.model;

import java.util.Comparator;

/**
 * One call log entry; isCheck starts true so new entries are selected by default.
 */
public class CallLogPhoneDetail {
	public long c_ID;
	public long cTimeLong;
	public String cNumber;
	public String cName;
	public int type;
	public boolean isCheck = true;
	
	public CallLogPhoneDetail() {

	
	}
	
	public CallLogPhoneDetail(long _id, int type2, long cTimeLong2, String cNumber2, String cName2) {
		cTimeLong = cTimeLong2;
		type = type2;
		cNumber = cNumber2;
		cName = cName2;
		c_ID = _id;
		isCheck = true;
		
	}

	/**
	 * Oldest first by cTimeLong; Long.compare avoids the overflow that subtracting two longs could
	 * cause.
	 */
	public Comparator<CallLogPhoneDetail> StuRollno = new Comparator<CallLogPhoneDetail>() {
		@Override
		public int compare(CallLogPhoneDetail s1, CallLogPhoneDetail s2) {
			long rollno1 = s1.cTimeLong;
			long rollno2 = s2.cTimeLong;
			return Long.compare(rollno1, rollno2);

		}
	};
}
