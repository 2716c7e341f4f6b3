/*
 * Extracts a GpsPosition from free text by trying three patterns in turn: a latitude letter
 * followed later by a longitude letter, the reverse order, and a query of the form q=lat,lon. Each
 * parser returns null instead of throwing, so the first non-null result wins.
 */
package com.nortenor.zhongxing.util;

public class GpsPositionUtil {
	private static String markStr = "q=";
	public static final GpsPosition getGpsPositionFromString(String buf) {
		GpsPosition result = null;
		// Text shorter than 20 characters is rejected before any parser runs.
		if((buf == null) || (buf.length() < 20))
			return null;
		
		result = getGpsPositionLatitudeFirst(buf);
		if(result == null)
			result = getGpsPositionLongitudeFirst(buf);
		if(result == null)
			result = getGpsPositionFromQuery(buf);
		
		return result;
	}
	
	private static final GpsPosition getGpsPositionLatitudeFirst(String buf) {
		if(buf.length() < 20)
			return null;
		
		StringBuilder s = new StringBuilder();
		s.append(buf);
		// Takes the last N, or the last S when there is no N, and keeps the text from there on.
		int index=s.lastIndexOf("N");
		if(index < 0)
			index =s.lastIndexOf("S");
		if(index < 0)
			return null;
		buf = s.substring(index);
		s = new StringBuilder();
		s.append(buf);
    	// index is now the E or W position inside the kept text, which starts with the latitude
    	// letter.
    	index= s.lastIndexOf("E");
    	if(index < 0)
    		index =s.lastIndexOf("W");
    	if(index < 0)
			return null;
    	buf=s.substring(index);
    	
    	GpsPosition gp = null;
    	try {
			// For "N22.53412,E113.93021" index is 10, so substring(1, 9) gives "22.53412" and
			// drops the separator before E, while buf supplies 'E' and "113.93021".
			gp = new GpsPosition(s.charAt(0),s.substring(1, index - 1),buf.charAt(0),buf.substring(1));
		} catch (Exception e) {
		}
    	
    	return gp;
	}
	
	private static final GpsPosition getGpsPositionLongitudeFirst(String buf) {
		if(buf.length() < 20)
			return null;
		
		StringBuilder s = new StringBuilder();
		s.append(buf);
    	// Mirror of the latitude-first parser: keep text from the last E or W, then find the last
    	// N or S inside it.
    	int index= s.lastIndexOf("E");
    	if(index < 0)
    		index =s.lastIndexOf("W");
    	if(index < 0)
			return null;
    	buf=s.substring(index);
    	
    	s = new StringBuilder();
		s.append(buf);
		index=s.lastIndexOf("N");
		if(index < 0)
			index =s.lastIndexOf("S");
		if(index < 0)
			return null;
		buf = s.substring(index);
		
    	GpsPosition gp = null;
    	try {
			// s starts at the longitude letter and buf at the latitude letter, so for
			// "E113.93021,N22.53412" latitude is "22.53412" and longitude is s.substring(1, 10),
			// "113.93021".
			gp = new GpsPosition(buf.charAt(0),buf.substring(1),s.charAt(0),s.substring(1,index - 1));
		} catch (Exception e) {
		}
    	
    	return gp;
	}
	
	private static final GpsPosition getGpsPositionFromQuery(String buf) {
		StringBuilder str = new StringBuilder();
		GpsPosition gp = null;
		str.append(buf);
		int index = str.lastIndexOf(markStr);
		if( index < 0)
			return null;
		// Requires at least 10 characters after "q=", otherwise returns null.
		index = index + markStr.length();
		if(index + 10 > str.length())
			return null;
		str = new StringBuilder(str.substring(index));
		// Splits at the first comma; with no comma index is -1, substring throws and the catch
		// leaves null.
		index = str.indexOf(",");
		
		try {
			String strN = str.substring(0, index);
			String strE = str.substring(index + 1);
			char cN = 'N';
			char cE = 'E';
			// A leading minus sets the south or west letter and is removed, so "q=22.5,-113.9"
			// gives N 22.5 and W 113.9.
			if(strN.charAt(0) == '-'){
				cN = 'S';
				strN = strN.substring(1);
			}
			if(strE.charAt(0) == '-'){
				cE = 'W';
				strE = strE.substring(1);
			}
			gp = new GpsPosition(cN,strN,cE,strE);
		} catch (Exception e) {
		}
		
		return gp;
	}
}
