/*
 * Lets the user edit up to three daily pill reminder times for one GPS device, then stores them
 * and sends them to the device by SMS. onCreate reads the device number from the intent, Init
 * loads the stored rows into numList, and setListViewData shows numList through MyMassAdapter. The
 * add, delete and OK buttons all work on numList in memory. Nothing reaches the database until the
 * confirmation in ShowMyDialog(3) rewrites the rows, sends the KCY text and closes the screen.
 * ShowMyDialog also shows the prompts for a full list, a duplicate time and an empty list.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nortenor.zhongxing.util.GpsEquipmentUtils;
import com.nortenor.zhongxing.util.GpsMessageUtils;
import com.nortenor.zhongxing.util.TimeChiYaoDbUtils;
import com.nortenor.zhongxing.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TimeChiYao extends Activity {
	ImageView btnAddNew,btnOK,btnCancel;
	ListView addList;
	
	TextView btnTitle;
	
	Context mContext;
	MyMassAdapter myAdapter;
	/**
	 * numList holds the times being edited; numberList is the raw database result that Init
	 * filters into it.
	 */
	ArrayList<HashMap<String, Object>> numList;
	ArrayList<HashMap<String, Object>> numberList;
	int selectIndex =0;
	
	String GpsEquimentNumber = "";
	String GpsEquimentName="";
	
	/**
	 * Set by the first onTimeSet call of an opened picker so later calls for that dialog add
	 * nothing; cleared again when the add button opens a picker.
	 */
	boolean isSetted = false;
	boolean changed = false;
	boolean reset = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timeset_chiyao);
		
		mContext  = this.getBaseContext();
		
		Intent inte = getIntent();
		Bundle bb = inte.getExtras();
		// The launch intent must carry extras, because bb is dereferenced without a check;
		// message_gps_number keys both the database reads and the SMS recipient.
		GpsEquimentNumber = bb.getString("message_gps_number");
		GpsEquimentName = GpsEquipmentUtils.GetEquipmentName(mContext,GpsEquimentNumber);
		
		btnAddNew = (ImageView)findViewById(R.id.TimeChiYao_Add);
		btnOK = (ImageView)findViewById(R.id.TimeChiYao_OK);
		btnCancel = (ImageView)findViewById(R.id.TimeChiYao_Cancel);
		addList = (ListView)findViewById(R.id.TimeChiYao_List);
		btnTitle = (TextView)findViewById(R.id.TimeChiYao_title);
		
		btnTitle.setText("Set "+bb.getString("name")+"'s Pill Remind");
		
		btnAddNew.setOnClickListener(new eqBtnAddNewListener());
		btnOK.setOnClickListener(new eqBtnOkListener());
		btnCancel.setOnClickListener(new eqBtnCancelListener());
		Init();
		setListViewData();
	}
	
	private void Init(){
		numList = new ArrayList<HashMap<String, Object>>();
		numberList = TimeChiYaoDbUtils.getEquipmentTimeChiYao(mContext,GpsEquimentNumber);
		for(int i=0;i<numberList.size();i++){
			// Rows holding the TimeChiYaoNull marker are skipped, so only real times enter
			// numList; the copies keep time_index and the time text but not the device number.
			if(!numberList.get(i).get("time_chiyao").toString().equals("TimeChiYaoNull")){
				HashMap<String, Object> buf = new HashMap<String, Object>();
				buf.put("time_index", numberList.get(i).get("time_index"));
				buf.put("time_chiyao", numberList.get(i).get("time_chiyao").toString());
				numList.add(buf);
			}
		}
	}
	
	private void showTimePickerDialog() {
	       DialogTimePicker time = new DialogTimePicker(this);
	       time.XxxSetTitle("Add Pill Remind time:");
	       time.XxxSetOKListener(new TimePickerDialog.OnTimeSetListener(){
	         public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        	 if(!isSetted){
	        		 isSetted = true;
	        		 String timeStr = TimeUtil.timeIntToStr(hourOfDay)+":"+TimeUtil.timeIntToStr(minute);
	        		 // The duplicate check compares the formatted strings, so a time already in
	        		 // numList is rejected with prompt 2.
	        		 if(isHasTime(timeStr)){
	        			 ShowMyDialog(2);
	        		 }
	        		 else{
	        			 HashMap<String, Object> buf = new HashMap<String, Object>();
		 	        	 // time_index is one past the current count; the list labels rows by
		 	        	 // position+1 instead, not by this field.
		 	        	 buf.put("time_index", numList.size() + 1 );
		 	        	 buf.put("message_gps_number", GpsEquimentNumber);
		 	        	 buf.put("time_chiyao", timeStr);
			 	         numList.add(buf);
			 	         changed = true;
			 	         setListViewData();
	        		 }
	        	 }
	          } 
	      }); 
		  time.show();
	}
	
	private boolean isHasTime(String time){
		for(int i=0;i<numList.size();i++){
			if(numList.get(i).get("time_chiyao").toString().equals(time))
				return true;
		}
		return false;
	}
	
	private void sendMessage(String number,String message) {
		if (number != null) {

			// create the sentIntent parameter
			Intent sentIntent = new Intent(GpsMessageUtils.SENT_SMS_ACTION);
			// Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so repeated sends
			// reuse the same broadcasts; the results reach whatever receivers are registered for
			// these actions, such as those in SmsListActivity.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 
			                       PendingIntent.FLAG_UPDATE_CURRENT);

			// create the deilverIntent parameter
			Intent deliverIntent = new Intent(GpsMessageUtils.DELIVERED_SMS_ACTION);
			PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 
			                          PendingIntent.FLAG_UPDATE_CURRENT);
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(number, null, message, sentPI, deliverPI);
			}
		}
	
	protected void ShowMyDialog(int id) {
		if (id == 3){
			DialogAlert dialog = new DialogAlert(this);
			dialog.XxxSetTitle(R.string.dialog_altertitle);
			dialog.XxxSetContent("Will reset Pill Remind，are you sure?");
			dialog.XxxSetOKListener(new android.view.View.OnClickListener() {
			    public void onClick(View v) {
			    	Calendar c = Calendar.getInstance() ;
				    int hourOfDay=c.get(Calendar.HOUR_OF_DAY);
				    int minute=c.get(Calendar.MINUTE);
					//发送短信：
					String sendString = "KCY";
					String numString;

					// Deleting all of the device's rows before inserting each listed time makes
					// the database match numList exactly, removals included.
					TimeChiYaoDbUtils.deleteMassNumber(mContext,GpsEquimentNumber);
					for(int i=0 ; i<numList.size() ; i++){
						numString = numList.get(i).get("time_chiyao").toString();
						TimeChiYaoDbUtils.insertMassNumber(mContext,GpsEquimentNumber,numString);
						sendString = sendString + numString + ";";
					}
					numString = "24:00;";
					// Pads the text to three slots with 24:00. With 08:00 and 20:00 listed, the
					// loop runs once and the text becomes KCY08:00;20:00;24:00; then the current
					// hour and minute follow with no trailing semicolon.
					for(int i=numList.size() ; i < 3 ; i++){
						sendString = sendString + numString;
					}
					sendString = sendString +TimeUtil.timeIntToStr(hourOfDay)+":"+TimeUtil.timeIntToStr(minute);
					sendMessage(GpsEquimentNumber, sendString);
					finish();
			    }
			});
		dialog.show();
		}
		else{
		final DialogPrompt builder = new DialogPrompt(this);
        builder.XxxSetTitle(R.string.dialog_altertitle);
        builder.XxxSetOKListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        
        // Id 1 means a full list, 2 a duplicate time and 4 an empty list; any other id sets the
        // dialog title rather than its content.
        if(id == 1){
        	builder.XxxSetContent("Remind should be less than four。");
        } else if (id == 2){
        	builder.XxxSetContent("Time already exists。");
        }else if (id == 4){
        	builder.XxxSetContent("Remind should be more than zero。");
        }
        else{
        	builder.setTitle("Unknown error！");
        }
        builder.show();
		}
	}
	
    private void setListViewData() {
        // A new adapter over the same numList is built on every change, which also rebinds each
        // row's delete listener to its current position.
        myAdapter = new MyMassAdapter(mContext, numList);
        addList.setAdapter(myAdapter);
    }
    
    class eqBtnOkListener implements View.OnClickListener     
	{
        public void onClick(View view)                                
        {
        	// An empty list is refused with prompt 4, so the sent message always carries at least
        	// one real time.
        	if(numList.size()< 1){
        		ShowMyDialog(4);
        	}
        	else{
        		ShowMyDialog(3);
        	}
        }
	}
    
    class eqBtnCancelListener implements View.OnClickListener     
	{
        public void onClick(View view)                                
        {
        	finish();
        }
	}
    
    class eqBtnAddNewListener implements View.OnClickListener     
	{
        public void onClick(View view)                                
        {	
        	// Three is the limit: with 3 entries the check 3 > 2 shows prompt 1, matching the
        	// three slots the KCY message fills.
        	if(numList.size()> 2)
        		ShowMyDialog(1);
        	else{
        		showTimePickerDialog();
        		// Clears the guard so the newly opened picker can add one time.
        		isSetted = false;
        	}
        }
    }
    

	public class MyMassAdapter  extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<HashMap<String, Object>> mData;
		
		public MyMassAdapter(Context context, ArrayList<HashMap<String, Object>> mdata) {
			mInflater = LayoutInflater.from(context);
			mData = mdata;
		}
	
		public int getCount() {
			return mData.size();
		}
	
		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return 0;
		}
	
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;     
			
	        if (convertView == null) {  
	        	holder = new ViewHolder();           
	            convertView = mInflater.inflate(R.layout.massnumber_item,null);    
	            
	            holder.MassIndex = (TextView) convertView.findViewById(R.id.MassIndex);
	            holder.MassNumber  = (TextView) convertView.findViewById(R.id.MassNumber);

	            holder.MassNumber_Delete= (ImageView) convertView.findViewById(R.id.MassNumber_Delete);
	            
	            convertView.setTag(holder);         
	        } 
	        else {                
	        	holder = (ViewHolder)convertView.getTag();         
	        }       

	        holder.MassIndex.setText(Integer.toString(position+1));
	        holder.MassNumber.setText(mData.get(position).get("time_chiyao").toString());
	        // Each row gets a listener that holds its position at bind time, and a recycled view
	        // gets a fresh listener when it is rebound.
	        holder.MassNumber_Delete.setOnClickListener(new lvButtonListener(position));
	        
			return convertView;
		}
		
		class lvButtonListener implements View.OnClickListener{
			private int position;
			lvButtonListener(int pos){
				position = pos;
			}
			
			public void onClick(View v) {
				// Removes by index from the shared numList, then rebuilds the adapter so the
				// remaining rows renumber from 1 and hold updated positions.
				numList.remove(position);
				changed = true;
				setListViewData();
			}
			
		}
		
	}
	/**
	 * Caches a row's index, time and delete views in the convertView tag so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder{         
		public TextView MassIndex;     
		public TextView MassNumber; 
		public ImageView MassNumber_Delete;
	} 

}
