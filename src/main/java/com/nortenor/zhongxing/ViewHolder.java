/*
 * Holds the cached text, checkbox and unread image views for one recycled list row.
 */
package com.nortenor.zhongxing;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {         
	public TextView Number;     
	public TextView timeText; 
	public CheckBox checkBox;
	public TextView meContent;
	public ImageView UnreadImage;
}
