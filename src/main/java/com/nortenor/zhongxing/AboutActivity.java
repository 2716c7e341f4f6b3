/*
 * Shows a fixed multi-paragraph text about the sensor maker on a screen with no title bar, plus a
 * button that opens the GoogleLicense activity.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity {
	TextView tv;
	/**
	 * Paragraphs are separated by two platform line separators, which leaves a blank line between
	 * them, and each paragraph starts with four spaces as an indent.
	 */
	String aboutStr = "    Sample Sensor Works Co. was founded in 1996. It is a high-tech enterprise which "
			+ "has a registration capital of 55 million RMB. Mainly specialized in R&D, production and sale of "
			+ "all sorts of sensors, including the inertial sensor of MEMS, pressure transmitter, consumer "
			+ "electronics, IOT(Internet of things) and so on, meanwhile we provide about the information of "
			+ "sensor and IOT."
			+ System.getProperty("line.separator")
			+ System.getProperty("line.separator")
			+ "    CE(Consumer Electronics) based on the innovation of sensor as one of the main products. "
			+ "Fall Warner named Xiaoweixian is used for elder\u2019s security, it can test the user\u2019s "
			+ "the information of state, location and so on. While it tests the action of falling, it will "
			+ "send the warning message with the location information to guardian, they will give more "
			+ "rescue in time. It also has other function as calling, reminding of taking medicine. it very"
			+ " suits for the elders. This product has won the seven pieces of internal patent and one piece"
			+ " of international patent (PCT)."
			+ System.getProperty("line.separator")
			+ System.getProperty("line.separator")
			+ "    We try our best in creating such an enterprise environment that is \u201chuman-oriented "
			+ "and innovation\u201d, and we sparkplug Four Hearts: the heart of enterprise, the heart of"
			+ " responsibility, the heart of thanksgiving, the heart of integrity. Our prospect: to be the "
			+ "influence innovative company in the field of sensor all over the world.";
	
	Button btnGoogleInfo;
	Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		setTitle("About");

		tv = (TextView)findViewById(R.id.googleInfo);
		tv.setText(aboutStr);
		// Kept in a field so the click listener below can build its Intent from it.
		mContext = getBaseContext();
		btnGoogleInfo = (Button)findViewById(R.id.btnGoogleLicense);
		// Each tap starts a new GoogleLicense activity without finishing this one, so Back returns
		// here.
		btnGoogleInfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(mContext,GoogleLicense.class);
				startActivity(inte);				
			}			
		});
	}
}
