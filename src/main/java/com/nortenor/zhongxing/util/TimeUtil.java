/*
 * Builds and formats time text in the compact RFC 2445 form produced by Time.format2445,
 * YYYYMMDDTHHMMSS. The display helpers cut fields at fixed offsets, so their input must follow
 * that layout and be at least 13 characters long.
 */
package com.nortenor.zhongxing.util;

import android.text.format.Time;
import android.util.Log;

public class TimeUtil {

	/**
	 * Pads to two digits for counts under 10: 7 gives "07", 12 gives "12".
	 */
	public final static String timeIntToStr(int count){
		String result = "";
		if(count < 10)
			result = "0";
		
		return result.concat(String.valueOf(count));
	}
	
	public final static String getCurrentTime(){
		Time t = new Time();
		t.setToNow();
		return t.format2445();
	}
	
	public final static Time getTimeFromString(String str){
		Time result = new Time();
		result.parse(str);
		return result;
	}
	
	/**
	 * Offsets 2-4 are the year's last two digits, 4-6 month, 6-8 day, 9-11 hour and 11-13 minute,
	 * with the T separator at 8; the result is MM/DD/YY, two spaces, HH:MM.
	 */
	public final static String getDateTimeString(String str){
		String ret = "";
		ret = ret+ str.substring(4, 6) + "/";
		ret = ret + str.substring(6, 8) + "/";
		ret = ret + str.substring(2, 4);
		ret = ret + "  ";
		ret = ret + str.substring(9, 11) + ":";
		ret = ret + str.substring(11, 13);
		return ret;
	}
	
	public final static String getTimeDisplayString(String strT){
		Time t = new Time();
		t.setToNow();
		
		String nowStr = t.format2445();
		Log.v("TimeUtil", strT.substring(0, 8));
		Log.v("TimeUtil", t.format2445());
		// Compares only the first eight characters, the date part, with today's date: the same day
		// shows HH:MM, any other day shows MM/DD/YY.
		if(strT.substring(0, 8).equals(nowStr.substring(0, 8))){
			return strT.substring(9, 11) + ":" + strT.substring(11, 13);
		}else{
			return strT.substring(4, 6) + "/" + strT.substring(6, 8)  + "/" + strT.substring(2, 4);
		}
	}
}
