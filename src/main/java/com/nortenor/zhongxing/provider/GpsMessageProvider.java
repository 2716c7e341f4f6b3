/*
 * Exposes the four app tables through one content provider authority, mapping each URI path to a
 * table. Every operation runs the URI through the shared uriMatcher. A bare path such as
 * GpsMessage addresses the whole table, and a path with a trailing number such as GpsMessage/5
 * addresses one row by _id. Writes notify observers of the URI, and query registers its cursor for
 * the same URI, so cursors built here can be refreshed after changes. The database helper is
 * created in onCreate, and each call opens the database from it.
 */
package com.nortenor.zhongxing.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.nortenor.zhongxing.provider.GpsMessages.GpsEquimentInfo;
import com.nortenor.zhongxing.provider.GpsMessages.GpsEquimentMassInfo;
import com.nortenor.zhongxing.provider.GpsMessages.GpsMessageContext;
import com.nortenor.zhongxing.provider.GpsMessages.GpsTimeChiYao;

public class GpsMessageProvider extends ContentProvider 
{
	/**Uri匹配码定义**/
	private static final int GpsMessagesContext=100 ;
	/**
	 * Each _ID code is its table's code plus one and marks a single-row URI.
	 */
	private static final int GpsMessagesContext_ID=101 ;
	private static final int GpsInfoContext=200 ;
	private static final int GpsInfoContext_ID=201 ;
	private static final int GpsMassContext=300 ;
	private static final int GpsMassContext_ID=301 ;
	private static final int TimeChiYaoContext=400 ;
	private static final int TimeChiYaoContext_ID=401 ;

    /**
     * Built once when the class loads and shared by all calls. Unknown URIs yield NO_MATCH, which
     * every switch below sends to its default branch.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();


	private static UriMatcher buildUriMatcher() {
		  UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "GpsMessage",GpsMessagesContext);
	      // In UriMatcher patterns # matches only digits, so GpsMessage/abc does not match and
	      // reaches the default branch.
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "GpsMessage/#",GpsMessagesContext_ID);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "GpsInfo",GpsInfoContext);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "GpsInfo/#",GpsInfoContext_ID);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "GpsMassInfo",GpsMassContext);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "GpsMassInfo/#",GpsMassContext_ID);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "TimeChiYao",TimeChiYaoContext);
	      matcher.addURI(GpsMessages.CONTENT_AUTHORITY, "TimeChiYao/#",TimeChiYaoContext_ID);


	      return matcher;
	}


	/**
	 * Created in onCreate; each operation gets a readable or writable database from it on demand.
	 */
	private MonitorDbOpenHelper mOpenHelper;



	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		final int match = uriMatcher.match(uri);
		int count = 0;
		switch (match) {
		case GpsMessagesContext:
			count= db.delete(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE, selection, selectionArgs);
			break;
		// For row URIs the caller's selection is ignored. The row is deleted by _id, with the id
		// passed as a bound argument.
		case GpsMessagesContext_ID:
			String gpsMessageId = GpsMessageContext.getGpsMessageId(uri);
			count= db.delete(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE, GpsMessageContext._ID + " = ?", new String[] {gpsMessageId});
			break;
		case GpsInfoContext:
			count= db.delete(MonitorDbOpenHelper.GPSINFO_DB_TABLE, selection, selectionArgs);
			break;
		case GpsInfoContext_ID:
			String gpsInfoId = GpsEquimentInfo.getGpsInfoId(uri);
			count= db.delete(MonitorDbOpenHelper.GPSINFO_DB_TABLE, GpsEquimentInfo._ID + " = ?", new String[] {gpsInfoId});
			break;
		case GpsMassContext:
			count= db.delete(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE, selection, selectionArgs);
			break;
		case GpsMassContext_ID:
			String gpsMassId = GpsEquimentMassInfo.getGpsInfoId(uri);
			count= db.delete(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE, GpsEquimentMassInfo._ID + " = ?", new String[] {gpsMassId});
			break;
		case TimeChiYaoContext:
			count= db.delete(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE, selection, selectionArgs);
			break;
		case TimeChiYaoContext_ID:
			String gpsTimeChiYaoId = GpsTimeChiYao.getTimeChiYaoId(uri);
			count= db.delete(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE, GpsTimeChiYao._ID + " = ?", new String[] {gpsTimeChiYaoId});
			break;
		default:
			// Unknown URIs throw rather than returning 0.
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		  //返回Uri类型.
		final int match = uriMatcher.match(uri);
		String buf=null;
		switch (match) {
			case GpsMessagesContext:
				// Collection URIs report the dir MIME type and single-row URIs the item type, so
				// GpsMessage/5 gives vnd.android.cursor.item/GpsMessage.
				buf=GpsMessageContext.CONTENT_TYPE;
				break;
			case GpsMessagesContext_ID:
				buf=GpsMessageContext.CONTENT_ITEM_TYPE;
				break;
			case GpsInfoContext:			
				buf=GpsEquimentInfo.CONTENT_TYPE;
				break;
			case GpsInfoContext_ID:
				buf=GpsEquimentInfo.CONTENT_ITEM_TYPE;
				break;
			case GpsMassContext:
				buf=GpsEquimentMassInfo.CONTENT_TYPE;
				break;
			case GpsMassContext_ID:
				buf=GpsEquimentMassInfo.CONTENT_ITEM_TYPE;
				break;
			case TimeChiYaoContext:
				buf=GpsTimeChiYao.CONTENT_TYPE;
				break;
			case TimeChiYaoContext_ID:
				buf=GpsTimeChiYao.CONTENT_ITEM_TYPE;
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		return buf;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Only collection URIs are accepted. A row URI such as GpsInfo/3 falls to the default
		// branch and throws.
		final int match = uriMatcher.match(uri);
		long rowId=0l;
		Uri returnUri = null;
		switch (match) {
		case GpsMessagesContext:
			rowId= db.insert(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE, null, values);
			returnUri= GpsMessageContext.buildContactUri(rowId);
			break;
		case GpsInfoContext:
			rowId= db.insert(MonitorDbOpenHelper.GPSINFO_DB_TABLE, null, values);
			returnUri= GpsEquimentInfo.buildContactUri(rowId);
			break;
		case GpsMassContext:
			rowId= db.insert(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE, null, values);
			returnUri= GpsEquimentMassInfo.buildContactUri(rowId);
			break;
		case TimeChiYaoContext:
			rowId= db.insert(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE, null, values);
			returnUri= GpsTimeChiYao.buildContactUri(rowId);
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		// SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no change
		// is broadcast.
		if (rowId == -1L) {
			return null;
		} else {
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		}
	}

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		mOpenHelper = new MonitorDbOpenHelper(context);
		// Returns true once the helper is constructed; the database file is opened later, on first
		// use.
		return mOpenHelper == null ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteQueryBuilder buf = new SQLiteQueryBuilder();
		final SQLiteDatabase db=mOpenHelper.getReadableDatabase();
		final int match = uriMatcher.match(uri);
		switch (match) {
			case GpsMessagesContext:
				buf.setTables(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE);
				break;
			case GpsMessagesContext_ID:
				// The id from the URI is written into the WHERE text rather than bound; the #
				// pattern keeps it numeric. SQLiteQueryBuilder ANDs it with any selection the
				// caller passes.
				buf.setTables(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE);
		    	//限制查询为返回指定_id的记录
		    	buf.appendWhere(GpsMessageContext._ID + " = " + GpsMessageContext.getGpsMessageId(uri));
				break;
			case GpsInfoContext:
				buf.setTables(MonitorDbOpenHelper.GPSINFO_DB_TABLE);
				break;
			case GpsInfoContext_ID:
				buf.setTables(MonitorDbOpenHelper.GPSINFO_DB_TABLE);
				buf.appendWhere(GpsEquimentInfo._ID + " = " + GpsEquimentInfo.getGpsInfoId(uri));
				break;
			case GpsMassContext:
				buf.setTables(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE);
				break;
			case GpsMassContext_ID:
				buf.setTables(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE);
				buf.appendWhere(GpsEquimentMassInfo._ID + " = " + GpsEquimentMassInfo.getGpsInfoId(uri));
				break;
			case TimeChiYaoContext:
				buf.setTables(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE);
				break;
			case TimeChiYaoContext_ID:
				buf.setTables(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE);
				buf.appendWhere(GpsTimeChiYao._ID + " = " + GpsTimeChiYao.getTimeChiYaoId(uri));
				break;
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);		
		}
		
		//执行查询
		final Cursor c= buf.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor on the requested URI, including its descendants, so the
		// notifyChange calls in insert, update and delete can trigger a refresh.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}		

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		final int match = uriMatcher.match(uri);
		int count = 0;
		switch (match) {
		case GpsMessagesContext:
			count= db.update(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE, values, selection, selectionArgs);
			break;
		// As in delete, a row URI ignores the caller's selection and updates only the row with
		// that _id.
		case GpsMessagesContext_ID:
			String gpsMessageId = GpsMessageContext.getGpsMessageId(uri);
			count= db.update(MonitorDbOpenHelper.GPSMESSAGE_DB_TABLE, values, GpsMessageContext._ID + " = ?", new String[] {gpsMessageId});
			break;
		case GpsInfoContext:
			count= db.update(MonitorDbOpenHelper.GPSINFO_DB_TABLE, values, selection, selectionArgs);
			break;
		case GpsInfoContext_ID:
			String gpsInfoId = GpsEquimentInfo.getGpsInfoId(uri);
			count= db.update(MonitorDbOpenHelper.GPSINFO_DB_TABLE, values, GpsEquimentInfo._ID + " = ?", new String[] {gpsInfoId});
			break;
		case GpsMassContext:
			count= db.update(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE, values, selection, selectionArgs);
			break;
		case GpsMassContext_ID:
			String gpsMassId = GpsEquimentMassInfo.getGpsInfoId(uri);
			count= db.update(MonitorDbOpenHelper.GPSMASSINFO_DB_TABLE, values, GpsEquimentMassInfo._ID + " = ?", new String[] {gpsMassId});
			break;
		case TimeChiYaoContext:
			count= db.update(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE, values, selection, selectionArgs);
			break;
		case TimeChiYaoContext_ID:
			String gpsTimeChiYaoId = GpsTimeChiYao.getTimeChiYaoId(uri);
			count= db.update(MonitorDbOpenHelper.GPSTIMECHIYAO_DB_TABLE, values, GpsTimeChiYao._ID + " = ?", new String[] {gpsTimeChiYaoId});
			break;
		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		
		// Notifies the given URI even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
