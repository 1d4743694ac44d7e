package com.solbebex.model;

import android.content.Context;

import java.util.Comparator;

/**
 * One contact row; isCheck starts false, unlike call log and SMS entries.
 */
public class MyContacts {
	private static final String TAG = "MyContacts";
	Context context;
	public String cNumber;
	public String cName;
	public boolean isCheck = false;
	public long c_ID;


	public MyContacts(Context context) {
		this.context = context;
		
	}

	public MyContacts() {
	}
	
	// Orders contacts by the first character of their name only
	public static Comparator<MyContacts> firstLetterComparator = new Comparator<MyContacts>() {

		@Override
		public int compare(MyContacts s1, MyContacts s2) {

			String name1 = s1.cName == null ? "" : s1.cName;
			String name2 = s2.cName == null ? "" : s2.cName;

			// A contact with no name sorts first; names sharing a first letter compare equal, so
			// their order is unspecified.
			if (name1.isEmpty() || name2.isEmpty()) {
				return name1.length() - name2.length();
			}
			return name1.charAt(0) - name2.charAt(0);
		}
	};
	
}
