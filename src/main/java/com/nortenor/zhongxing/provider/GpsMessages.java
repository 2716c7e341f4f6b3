/*
 * Holds the contract shared by the provider, the database helper and the callers: the authority, a
 * base URI, and one nested class per table with its path, collection URI, MIME types and column
 * names. The column name strings must equal those in MonitorDbOpenHelper's CREATE TABLE
 * statements, because ContentValues keys and cursor columns are matched by name. Each table class
 * builds row URIs from ids and can read the id back out of them.
 */
package com.nortenor.zhongxing.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class GpsMessages {
	/**
	 * The same authority is registered in the provider's uriMatcher, so URIs built here are ones
	 * the provider can match.
	 */
	public static final String CONTENT_AUTHORITY = "com.nortenor.zhongxing.provider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
	
	/**
	 * Column names for the gpsmessage table; _id comes from BaseColumns.
	 */
	interface GpsMessageColumns{
		String MESSAGE_TEXT = "message_context";
		String MESSAGE_GPS_LOCATION = "message_gps_location";
		String MESSAGE_GPS_NUMBER = "message_gps_number";
	    String MESSAGE_TIME = "message_datetime";
	    String MESSAGE_STATE = "message_state";

	}
	
	public static class GpsMessageContext implements GpsMessageColumns,BaseColumns{
	    public static final String PATH_GpsMessage = "GpsMessage";
	    public static final Uri CurrentUri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_GpsMessage).build();
	    
    	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +"/GpsMessage";
    	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +"/GpsMessage";		

	    public static Uri buildContactUri(long id){
	    	return CurrentUri.buildUpon().appendPath(String.valueOf(id)).build();
	    }
	    
	    /**
	     * Accepts URIs with two or three path segments and returns the last one. GpsMessage/5
	     * gives "5", while the bare GpsMessage URI, with one segment, gives null.
	     */
	    public static String getGpsMessageId(Uri uri) {
		    int pathSegmentsSize = uri.getPathSegments().size();
		    return pathSegmentsSize >= 2 && pathSegmentsSize <= 3 ? uri.getLastPathSegment() : null;
		}
	}	
	
	
	
	interface GpsEquimentColumns{
		/**
		 * Same column name as MESSAGE_GPS_NUMBER; the device phone number links rows across
		 * tables.
		 */
		String GPS_EQUIMENT_NUMBER = "message_gps_number";
		String GPS_EQUIMENT_NAME = "message_gps_name";
	    /**
	     * Maps to the message_datetime column of gpsinfo, which is column 3 in that table.
	     */
	    String GPS_EQUIMENT_STATE = "message_datetime";
	}
	
	public static class GpsEquimentInfo implements GpsEquimentColumns , BaseColumns{
	    public static final String PATH_GpsInfo = "GpsInfo";
	    public static final Uri CurrentUri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_GpsInfo).build();
	    
	    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +"/GpsInfo";
	    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +"/GpsInfo";
	    public static Uri buildContactUri(long id){
	    	return CurrentUri.buildUpon().appendPath(String.valueOf(id)).build();
	    }
	    /**
	     * Same segment rule as getGpsMessageId, applied to GpsInfo URIs.
	     */
	    public static String getGpsInfoId(Uri uri) {
		    int pathSegmentsSize = uri.getPathSegments().size();
		    return pathSegmentsSize >= 2 && pathSegmentsSize <= 3 ? uri.getLastPathSegment() : null;
		}
	}	
	
	
	/**
	 * Columns of gpsmassinfo, whose rows are keyed to a device by its number.
	 */
	interface GpsEquimentMassColumns{
		String GPS_EQUIMENT_NUMBER = "message_gps_number";
		String GPS_MASS_INDEX = "message_mass_index";
		String GPS_MASS_NUMBER = "message_mass_number";

	}
	
	public static class GpsEquimentMassInfo implements GpsEquimentMassColumns, BaseColumns{
	    public static final String PATH_GpsMassInfo = "GpsMassInfo";
	    public static final Uri CurrentUri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_GpsMassInfo).build();
	    public static final String MassNumber_Null = "MassNumberNull";

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +"/GpsMassInfo";
	    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +"/GpsMassInfo";

	    public static Uri buildContactUri(long id){
	    	return CurrentUri.buildUpon().appendPath(String.valueOf(id)).build();
	    }
	    
	    /**
	     * Row id from a GpsMassInfo URI, using the same segment rule as getGpsMessageId.
	     */
	    public static String getGpsInfoId(Uri uri) {
		    int pathSegmentsSize = uri.getPathSegments().size();
		    return pathSegmentsSize >= 2 && pathSegmentsSize <= 3 ? uri.getLastPathSegment() : null;
		}

	}	
	
	
	/**
	 * Columns of gpstimechiyao, whose rows link to a device through message_gps_number.
	 */
	interface GpsTimeChiYaoColumns{
		String GPS_EQUIMENT_NUMBER = "message_gps_number";
		String Time_INDEX = "time_index";
		String Time_ChiYao = "time_chiyao";

	}
	
	public static class GpsTimeChiYao implements GpsTimeChiYaoColumns, BaseColumns{
	    public static final String PATH_TimeChiYao = "TimeChiYao";
	    public static final Uri CurrentUri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TimeChiYao).build();
	    public static final String TimeChiYao_Null = "TimeChiYaoNull";

	    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +"/TimeChiYao";
	    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +"/TimeChiYao";

	    public static Uri buildContactUri(long id){
	    	return CurrentUri.buildUpon().appendPath(String.valueOf(id)).build();
	    }
	    /**
	     * Row id from a TimeChiYao URI, using the same segment rule as getGpsMessageId.
	     */
	    public static String getTimeChiYaoId(Uri uri) {
		    int pathSegmentsSize = uri.getPathSegments().size();
		    return pathSegmentsSize >= 2 && pathSegmentsSize <= 3 ? uri.getLastPathSegment() : null;
		}
	}	
	
}
