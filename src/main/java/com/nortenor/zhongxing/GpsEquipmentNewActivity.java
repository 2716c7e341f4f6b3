/*
 * A form activity that validates a new number and name. When both pass, it stores them in the
 * GpsEquimentInfo provider table, registers the number through GPSMassUtils and finishes. Each
 * failed check shows a DialogPrompt whose message is picked by a numeric code, and the form stays
 * open.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenor.zhongxing.provider.GpsMessages;
import com.nortenor.zhongxing.util.GPSMassUtils;

public class GpsEquipmentNewActivity extends Activity {
	Context mContext;
	ImageView btnOk;
	ImageView btnCancel;
	TextView tvNumber;
	TextView tvDec;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gpsequipment_add);
		setTitle("Add Contact");
		
		mContext = getBaseContext();
		btnOk = (ImageView) findViewById(R.id.gpsEquipmentNew_btnOK);
		btnCancel = (ImageView) findViewById(R.id.gpsEquipmentNew_btnCancel);
		
		btnOk.setOnClickListener(new eqBtnOkListener());
		btnCancel.setOnClickListener(new eqBtnCancelListener());
		
		tvNumber = (TextView)findViewById(R.id.gpsEquipmentNew_etxtNumber);
		tvDec = (TextView)findViewById(R.id.gpsEquipmentNew_etxtDec);
	}

	/*********
	 * OK button Listener
	 * 
	 */
	class eqBtnOkListener implements android.view.View.OnClickListener {
		
		
		public void onClick(View arg0) {
			
			String num = tvNumber.getText().toString();
			
			// Checks run in this order: number not empty (1), number characters (5), name length
			// (2 or 4), then duplicate number (3). The first failure shows its message and stops.
			if(num.length()>=1){
			
				boolean res=true;
				for(int i=0;i<num.length(); i++)
				{
					// A leading '+' is allowed only at index 0 and before digits. For example, "+8613"
					// passes, while "+" alone, "86+13" and "+" followed by a letter fail with message 5.
					if(i==0 && num.charAt(0)=='+' && num.length()>1)
					{
						continue;
					}
					
					if(num.charAt(i)<'0'||num.charAt(i)>'9')
					{
						res=false;
						break;
					}
				}
				
				if(!res){
					ShowMyDialog(5);
					return;
				}
				
				String buf = tvDec.getText().toString();
				// The name is trimmed before its length is checked and stored, so "  ab  " counts
				// as 2 characters and "   " fails as empty.
				buf = buf.trim();
				
				if(buf.length()>20)
				{
					ShowMyDialog(2);
					return;
				}else if(buf.length()<1)
				{
					ShowMyDialog(4);
					return;
				}
				else
				{
					// The duplicate check compares the number text exactly, so "+8613" and "8613"
					// count as different numbers.
					if(isHasNumber(num))
					{
						ShowMyDialog(3);
					}
					else
					{
						//add into database
						ContentValues values = new ContentValues();        
				        values.put("message_gps_number", tvNumber.getText().toString());
						values.put("message_gps_name", buf);
						// message_datetime gets the literal text "true", not a timestamp.
						values.put("message_datetime", "true");

						getBaseContext().getContentResolver().insert(GpsMessages.GpsEquimentInfo.CurrentUri, values);
						
						GPSMassUtils.insertMassNumber(getBaseContext(), tvNumber.getText().toString());
						
						// Finishing returns to the list, whose onResume reload shows the new row.
						GpsEquipmentNewActivity.this.finish();
					}
				}
			}
			else
			{
				ShowMyDialog(1);
			}
				
		}

	}
	/***********
	 *  Cancel Button
	 */
	class eqBtnCancelListener implements android.view.View.OnClickListener {
		
		
		public void onClick(View arg0) {
			GpsEquipmentNewActivity.this.finish();
		}
	}
	
	/**
	 * Codes map to messages as follows: 1 empty number, 2 name over 20, 3 duplicate, 4 empty name,
	 * 5 bad characters, and any other code shows a generic error. The OK callback is empty, so
	 * tapping OK only dismisses the dialog.
	 */
	protected void ShowMyDialog(int id) {
		DialogPrompt builder = new DialogPrompt(this);
		builder.XxxSetTitle(R.string.dialog_altertitle);
		builder.XxxSetOKListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) {
			}
		});
		
		if(id==1)
			builder.XxxSetContent("The Number should be more than 1 characters。");
		else if(id==2)
			builder.XxxSetContent("The Name Should be less than 20 characters。");
		else if(id==3)
			builder.XxxSetContent("Number already exists。");
		else if(id==4)
			builder.XxxSetContent("Name cannot be empty。");
		else if(id==5)
			builder.XxxSetContent("The Number you input just first char can be +,others must be number。");
		else
			builder.XxxSetContent("Unknown error!");

		builder.show();
	}
	
	private boolean isHasNumber(String num)
	{
		String selection = "message_gps_number=?";
		String[] selectionArgs = {num};	
		String sortOrder = "";
		// This counts rows whose message_gps_number equals num exactly; the empty sortOrder is
		// passed through to the provider.
		Cursor c = getBaseContext().getContentResolver().query(GpsMessages.GpsEquimentInfo.CurrentUri, null, selection, selectionArgs, sortOrder);
		
		int count = c.getCount();
		c.close();
		if(count>0)
			return true;
		else
			return false;
	}
}
