/*
 * Converts a byte count to a score in millions of bytes, so 2,500,000 becomes 2.5.
 */
package com.solbebex.utils;

public class ScoreUtil {
	
	public static float sizeToScore(long size)
	{
		return (float)size/1000000;
	}

}
