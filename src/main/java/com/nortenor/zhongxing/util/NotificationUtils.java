/*
 * Declares an empty class with no fields or methods.
 */
package com.nortenor.zhongxing.util;

public class NotificationUtils {
	
}
