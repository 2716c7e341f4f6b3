/*
 * A centered dialog that wraps a 24-hour TimePicker, preset to the current local hour and minute
 * when it is constructed. The title can come from a resource or from a plain string. OK hands the
 * picker's chosen hour and minute to a TimePickerDialog.OnTimeSetListener, reusing the platform's
 * callback shape. Cancel calls an optional click listener, and both buttons then dismiss the
 * dialog.
 */
package com.nortenor.zhongxing;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

public class DialogTimePicker extends Dialog {
	ImageView btnOK;
	ImageView btnCancel;
	TextView textTitle;
	TimePicker timePicker;
	
	public TimePickerDialog.OnTimeSetListener TimeSetListener;
	public View.OnClickListener CancelListener;

	public DialogTimePicker(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_timepicker);
		getWindow().setGravity(Gravity.CENTER);
		
		btnOK = (ImageView)findViewById(R.id.DialogTimePicker__OK);
		btnCancel = (ImageView)findViewById(R.id.DialogTimePicker__Cancel);
		btnOK.setOnClickListener(new eqBtnOkListener());
		btnCancel.setOnClickListener(new eqBtnCancelListener());
		
		textTitle = (TextView)findViewById(R.id.DialogTimePicker_Title);
		timePicker = (TimePicker)findViewById(R.id.DialogTimePicker_TimePicker);
		// Hours are set and read in 0–23 form, which matches HOUR_OF_DAY below and the values
		// passed to onTimeSet.
		timePicker.setIs24HourView(true);
		
		// This uses the default time zone, so opening the dialog at 14:05 local time shows 14:05.
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int Houronly = c.get(Calendar.HOUR_OF_DAY);
		int Minuteonly = c.get(Calendar.MINUTE);
    	timePicker.setCurrentHour(Houronly);
    	timePicker.setCurrentMinute(Minuteonly);
	}

	public void XxxSetTitle(int nID)
	{
		textTitle.setText(nID);
	}
	
	public void XxxSetTitle(String text)
	{
		textTitle.setText(text);
	}
	
	public void XxxSetCancelListener(View.OnClickListener onClickListener)
	{
		CancelListener = onClickListener;
	}
	
	public void XxxSetOKListener(TimePickerDialog.OnTimeSetListener onClickListener)
	{
		TimeSetListener = onClickListener;
	}

	class eqBtnOkListener implements android.view.View.OnClickListener {
		
		public void onClick(View arg0) {
			if(TimeSetListener!=null)
				TimeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			DialogTimePicker.this.dismiss();
		}
	}
	class eqBtnCancelListener implements android.view.View.OnClickListener {
		
		
		public void onClick(View arg0) {
			if(CancelListener!=null)
				CancelListener.onClick(arg0);
			DialogTimePicker.this.dismiss();
		}
	}
}
