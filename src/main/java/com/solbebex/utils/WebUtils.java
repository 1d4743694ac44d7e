/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.solbebex.utils;

public class WebUtils {
}
