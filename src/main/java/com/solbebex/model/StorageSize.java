/*
 * Pairs a float value with a suffix string as public fields.
 */
package com.solbebex.model;

public class StorageSize {
	public String suffix;
	public float value;
}
