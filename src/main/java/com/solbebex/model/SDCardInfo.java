/*
 * Holds a total and a free amount as two public long fields.
 */
package com.solbebex.model;

public class SDCardInfo {

	public long total;
	public long free;

}
