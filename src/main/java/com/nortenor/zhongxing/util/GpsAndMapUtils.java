/*
 * Map helpers: one reverse-geocodes a coordinate into address text, one opens
 * GpsMessageViewActivity with a latitude and longitude, and one launches the Maps app.
 * checkNetworkInfo reports whether a mobile or Wi-Fi connection is present and shows a toast when
 * neither is.
 */
package com.nortenor.zhongxing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.nortenor.zhongxing.GpsMessageViewActivity;

import java.io.IOException;
import java.util.List;

public class GpsAndMapUtils {

	public final static String getAddressFromLocation(double mLatitude,
			double mLongitude, Context mcontext) {

		StringBuilder str = new StringBuilder();
		List<Address> addList;
		Geocoder ge = new Geocoder(mcontext);
		try {
			// Asks for at most one result; its address lines are joined, each followed by a
			// newline.
			addList = ge.getFromLocation(mLatitude, mLongitude, 1);

			if (addList.size() > 0) {
				Address add = addList.get(0);
				// getMaxAddressLineIndex is inclusive, hence <=; it is -1 when the address has no
				// lines, which leaves the text empty.
				for (int i = 0; i <= add.getMaxAddressLineIndex(); i++) {
					str.append(add.getAddressLine(i)).append("\n");
				}
			} else {
				// A fixed message when no place matches; an IOException appends a different fixed
				// message instead, so the caller always gets text back.
				str.append("无对应地点。");
			}
		} catch (IOException e) {
			str.append("获取地点错误。无法连接Google Map服务。");
		}
		return str.toString();
	}

	public final static void OpenGoogleMaps(Activity acti, double mLatitude,
			double mLongitude) {
		Intent inte = new Intent(acti, GpsMessageViewActivity.class);
		Bundle data = new Bundle();
		// The coordinates travel to the activity as doubles under these two keys.
		data.putDouble("latitude", mLatitude);
		data.putDouble("longitude", mLongitude);
		inte.putExtras(data);
		acti.startActivity(inte);
	}

	public final static void OpenGoogleMaps2(Activity acti, double mLatitude,
			double mLongitude) {
		// The query string is fixed, so the latitude and longitude arguments do not change which
		// place is shown.
		Intent i = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=34.7695,108.8573"));
		Log.v("GpsAndMapUtils", "0");
		i.addFlags(0);
		Log.v("GpsAndMapUtils", "1");
		// Pins the intent to the Maps app's activity by class name; startActivity throws
		// ActivityNotFoundException if that app is absent.
		i.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
        Log.v("GpsAndMapUtils", "2");
		acti.startActivity(i);
		Log.v("GpsAndMapUtils", "3");
	}

	/**
	 * Returns true when either mobile data or Wi-Fi is connected or connecting, and shows a toast
	 * asking for a network otherwise.
	 */
	public final static boolean checkNetworkInfo(Context mContext) {
		boolean Connected = false;
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network; a device without that radio (a Wi-Fi-only tablet) has no info for it
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without a mobile radio has no info for it, so null is treated as UNKNOWN rather
		// than dereferenced.
		NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState();
		// wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState();

		// CONNECTING counts as connected, so true can come back before a link is usable.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			Connected = true;

		} else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			Connected = true;

		} else {
			Connected = false;
			Toast.makeText(mContext, "需要网络连接，请打开移动网络或Wifi后重试。",
					Toast.LENGTH_SHORT).show();

		}
		return Connected;
	}

}
