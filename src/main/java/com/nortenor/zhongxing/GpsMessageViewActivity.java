package com.nortenor.zhongxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nortenor.zhongxing.util.GpsAndMapUtils;

/**
 * The map screen for one position, given as the extras "latitude" and "longitude". It shows the
 * position's address where there is a network; the map itself is the layout's marker stand-in.
 */
public class GpsMessageViewActivity extends Activity {
	TextView tvAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview);

		Bundle data = getIntent().getExtras();
		// Bundle.getDouble gives 0.0 for a missing key.
		double latitude = data.getDouble("latitude");
		double longitude = data.getDouble("longitude");
		tvAddress = (TextView) findViewById(R.id.bmaps_warnning_address);
		// A Wi-Fi-only connection counts as well; without a network the address text stays as the
		// layout leaves it.
		if (GpsAndMapUtils.checkNetworkInfo(this))
			tvAddress.setText(GpsAndMapUtils.getAddressFromLocation(latitude, longitude, this));
	}
}
