/*
 * Maps the request kinds NONE, GET and POST to the integers 0, 1 and 2 and back.
 */
package com.solbebex.utils;

public enum RequestMethod
{
	NONE(0),
	GET(1),
	POST(2);
	
	private int value;
	RequestMethod(int mValue){
		value = mValue;
	}
	
	public int getValue(){
		return value;
	}
	
	/**
	 * Returns NONE for an unknown value such as 5; for example, 2 gives POST.
	 */
	public RequestMethod parseRequestMethod(int value){
		RequestMethod requestMethod = NONE;
		for(RequestMethod request: RequestMethod.values()){
			if(request.getValue() == value){
				requestMethod = request;
			}
		}
		return requestMethod;
	}
}
