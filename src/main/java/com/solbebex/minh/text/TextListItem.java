/*
 * Holds one found document file: its type label, name, path and size, plus a selection flag that
 * every new instance starts with false.
 */
package com.solbebex.minh.text;

public class TextListItem {
	
	private String mType;
	private String mName;
	private String mPath;
	private long mSize;
	private boolean mCheck;
	
	/**
	 * Argument order is type, name, path, size, which differs from the field order; callers that
	 * copy items must keep it.
	 */
	public TextListItem(String type, String name, String path, long size){
		mType = type;
		mName = name;
		mSize = size;
		mPath = path;
		mCheck = false;
	}
	
	public String getmType(){
		return mType;
	}
	
	public String getmName(){
		return mName;
	}
	
	public String getmPath(){
		return mPath;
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
