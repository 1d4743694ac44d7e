/*
 * One summary row per document type: a drawable resource id, the type name, the summed size of
 * that type's files and a selection flag that starts false.
 */
package com.solbebex.minh.text;

public class TextTypeItem {
	
	private int mImage;
	private String mName;
	private long mSize;
	private boolean mCheck;
	
	public TextTypeItem(int image, String name, long size){
		mImage = image;
		mName = name;
		mSize = size;
		mCheck = false;
	}
	
	public int getmImage(){
		return mImage;
	}
	
	public String getmName(){
		return mName;
	}
	
	public long getmSize(){
		return mSize;
	}
		
	public boolean ismCheck(){
		return mCheck;
	}

	public void setmCheck(boolean check){
		mCheck = check;
	}
	
}
