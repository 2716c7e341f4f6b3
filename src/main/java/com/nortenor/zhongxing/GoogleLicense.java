/*
 * A title-less activity that fetches the Google Play services open-source license text through
 * GooglePlayServicesUtil and shows it in one TextView of the about_old layout.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleLicense extends Activity{
	TextView tv;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_old);
		setTitle("Google License");
		
	    	String googleinfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getBaseContext());
	    	tv = (TextView)findViewById(R.id.tvGoogleLicense);
	    	tv.setText(googleinfo);
	}
}
