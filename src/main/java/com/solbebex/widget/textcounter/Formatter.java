/*
 * Turns a float value plus before and after strings into one string.
 */
package com.solbebex.widget.textcounter;

public interface Formatter {

    String format(String strBefore, String strAfter, float value);

}
