/*
 * Edits the list of group SMS numbers stored for one GPS device, whose number arrives as the
 * "message_gps_number" intent extra. onCreate wires the buttons, then Init loads the stored slots
 * and setListViewData shows the occupied ones. numList is the working copy: the add button, the
 * row delete buttons and the confirm dialog all change or read it. numberList keeps every stored
 * slot, empty ones included. On confirmation, numList is written back into those slots and saved,
 * the whole set is sent to the device as one text message, and the screen closes.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.zhongxing.util.GPSMassUtils;
import com.nortenor.zhongxing.util.GpsEquipmentUtils;
import com.nortenor.zhongxing.util.GpsMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @see - 群组短信管理界面
 */
public class MassNumberManagerActivity extends Activity
{
	int selectIndex = 0;
	Context mContext;
	ImageView btnAddNew;
	ImageView btnOK;
	ImageView btnCancel;
	EditText tvNumber;
	ListView addList;
	TextView btnTitle;
	MyMassAdapter myAdapter;
	/**
	 * Working list of the numbers being edited; each entry carries "message_mass_index" and
	 * "message_mass_number".
	 */
	ArrayList<HashMap<String, Object>> numList;
	/**
	 * Every stored slot for the device as returned by GPSMassUtils, including slots whose number
	 * is the "MassNumberNull" marker.
	 */
	ArrayList<HashMap<String, Object>> numberList;
	
	String GpsEquimentNumber = "";
	String GpsEquimentName = "";
	
	boolean changed = false;
	boolean reset = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.massnumber);
		
		// The base context serves the utility and adapter calls; dialogs and pending intents use
		// the activity itself.
		mContext = this.getBaseContext();
		
		//获取终端信息
		Intent intent = this.getIntent();
		// The device number keys every read and write of slots and is also the destination of the
		// final SMS.
		GpsEquimentNumber = intent.getExtras().getString("message_gps_number");
		GpsEquimentName =GpsEquipmentUtils.GetEquipmentName(mContext,GpsEquimentNumber);
		this.setTitle("Broadcasting number setting");
		
		tvNumber = (EditText)findViewById(R.id.MassNumber);
		btnAddNew = (ImageView)findViewById(R.id.MassNumberAdd);
		btnOK  = (ImageView)findViewById(R.id.MassNumber_OK);
		btnCancel = (ImageView)findViewById(R.id.MassNumber_Cancel);
		addList = (ListView)findViewById(R.id.MassNumberList);
		btnTitle = (TextView)this.findViewById(R.id.mass_title);
		btnTitle.setText("Broadcasting number setting");
		btnAddNew.setOnClickListener( new eqBtnAddNewListener() );
		btnOK.setOnClickListener(new eqBtnOkListener());
		btnCancel.setOnClickListener(new eqBtnCancelListener());
		// Init must run before setListViewData, because the adapter is built on numList.
		this.Init();
		this.setListViewData();
	}
	
	/**
	 * Fills numList only with slots whose number is not "MassNumberNull", so the list shows
	 * occupied slots and keeps each one's stored index.
	 */
	private void Init()
	{
		numList = new ArrayList<HashMap<String, Object>>(); 
		//read mass number
		numberList = GPSMassUtils.getEquipmentMassInfo(mContext, GpsEquimentNumber);
		for(int i=0; i < numberList.size(); i++)
		{
			if(!numberList.get(i).get("message_mass_number").toString().equals("MassNumberNull"))
			{
				HashMap<String, Object> buf = new HashMap<String, Object>(); 
				buf.put("message_mass_index", numberList.get(i).get("message_mass_index"));
				buf.put("message_mass_number", numberList.get(i).get("message_mass_number").toString());
				numList.add(buf);
			}
		}
	}

	/**
	 * Builds a fresh adapter over numList on every call, so positions and row numbers are
	 * recomputed after each add or delete.
	 */
	private void setListViewData()
	{
		myAdapter = new MyMassAdapter(this.mContext, numList);
		addList.setAdapter(myAdapter);
	}
	
	/**
	 * @param number
	 * @return true-已存在，false-不存在
	 */
	private boolean isHasNumber(String number)
	{
		for(int i=0; i < numList.size(); i++)
		{
			if(numList.get(i).get("message_mass_number").toString().equals(number))
				return true;
		}
		return false;
	}

	/**
	 * 功能：
	 * 	if = 1 	输入的电话号码长度应该在1到20之间
	 * 	if = 2 	电话号码已经存在了
	 *  if = 3 	确认重设群发号码并发送
     *  if = 4 	输入的手机号不能为6条及以上
     *  if = 5 	输入的手机号为非法
	 */
	private void ShowMyDialog(int 	flag)
	{
		// Flag 3 is the only case that asks for confirmation and then saves and sends; the other
		// flags only show a message.
		if(flag == 3)
		{
			final DialogAlert dialog = new DialogAlert(this);
			
			dialog.XxxSetTitle(R.string.dialog_altertitle);
			dialog.XxxSetContent("Will reset group SMS number，are you sure?");
			
			dialog.XxxSetOKListener( new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int i;
					// Edited numbers fill the slots in order, so stored slots are packed toward
					// the front after deletions.
					for( i = 0; i < numList.size(); i++)
					{
						numberList.get(i).remove("message_mass_number");
						numberList.get(i).put("message_mass_number", numList.get(i).get("message_mass_number"));
					}
					// Slots beyond the edited count are reset to the empty marker, so a deleted
					// number is cleared on the device as well.
					for(int j = numList.size(); j < numberList.size(); j++)
					{
						numberList.get(j).remove("message_mass_number");
						numberList.get(j).put("message_mass_number", "MassNumberNull");
					}
					// The command is "KQF" followed by one field per slot, each ending in ";".
					// With three slots and one number "123" it becomes
					// "KQF123;00000000000;00000000000;".
					String sendString = "KQF";
					for(i = 0; i < numberList.size(); i++)
					{
						// Each slot is saved under its stored index, not under its position in the
						// list.
						int index = Integer.parseInt(numberList.get(i).get("message_mass_index").toString());
						String numString = numberList.get(i).get("message_mass_number").toString();
						GPSMassUtils.updateMassNumber(mContext, GpsEquimentNumber, index, numString);
						if(numString.equals("MassNumberNull"))
							sendString = sendString + "00000000000";
						else
							sendString = sendString + numString;
						sendString = sendString + ";";
					}
					//发送短信
					sendMessage(GpsEquimentNumber,sendString);
					
					// The screen closes after sending, whether or not the message is delivered.
					MassNumberManagerActivity.this.finish();
				}
			});
			dialog.show();
			
			return;
		}
		
		final DialogPrompt dialog1= new DialogPrompt(this);
		
		dialog1.XxxSetTitle(R.string.dialog_altertitle);
		
		// This listener is empty; pressing OK only dismisses the prompt.
		dialog1.XxxSetOKListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		if(flag==1)
		{
			dialog1.XxxSetContent("The Number should be 1-20 numbers。");
		}
		else if(flag==2)
		{
			dialog1.XxxSetContent("Number already exists。");
		}
		else if(flag==4)
		{
			dialog1.XxxSetContent("Number should be less than six。");
		}
		else if(flag==5)
		{
			dialog1.XxxSetContent("The Number you input just first char can be +,others must be number。");
		}
		else
		{
			return;
		}
		dialog1.show();
	}
	
	//增加按钮响应函数
    class eqBtnAddNewListener implements OnClickListener
    {
    	@Override
    	public void onClick(View arg0)
    	{
			String num  = tvNumber.getText().toString();
    		
    		// More than four entries means five are already set, so a sixth is refused.
    		if(numList.size() > 4)
    		{   //设定的号码不能大于等于6条
    			
    			ShowMyDialog(4);
    		}
    		else
    		{   //手机号码违法
    			if(num.length() < 1 || num.length() > 20)
    			{
    				ShowMyDialog(1);
    			}
    			else
    			{   
    				boolean res = true;
    				// Only the first character may be '+'; every other character must be a digit 0
    				// to 9. For example, "+8613" passes and "86-13" fails at the '-'.
    				for(int i = 0; i < num.length(); i++)
    				{
    					if(i == 0 && num.charAt(i) == '+')
							continue;
    					if(num.charAt(i) < '0' || num.charAt(i) > '9')
    					{
    						res = false;
    						break;
    					}
    				}
    				if(res == false)
    				{
    					ShowMyDialog(5);
    				}
    				else
    				{
	    				if(isHasNumber(num))
	    				{   	//已经存在此号码
	    					ShowMyDialog(2);
	    				}
	    				else
	    				{
	    					HashMap<String, Object> buf = new HashMap<String, Object>(); 
	    					// New entries are numbered one past the current list size; on
	    					// confirmation only the number is copied into an existing slot.
	    					buf.put("message_mass_index", numList.size()+1);
	    					buf.put("message_gps_number", GpsEquimentNumber);
	    					buf.put("message_mass_number", num);
	    					numList.add(buf);
	    					changed = true;
	    					tvNumber.setText("");
	    					// The adapter is rebuilt so that the new row appears.
	    					setListViewData();
	    				}
    				}
    			}
    		}
    	}
    }
    
    //取消按钮相应函数，关闭群号码设置界面
    class eqBtnCancelListener implements OnClickListener
    {
    	@Override
    	public void onClick(View arg0)
    	{
    		MassNumberManagerActivity.this.finish();
    	}
    }
    
    //确定按钮相应函数
    class eqBtnOkListener implements OnClickListener
    {
    	@Override
    	public void onClick(View arg0)
    	{
    		ShowMyDialog(3);
    	}
    }
    
  //列表显示适配器
  	public class MyMassAdapter extends BaseAdapter
  	{   
   		/**
   		 * The adapter shares the activity's numList, so deletes made through it change the data
   		 * that is saved on confirmation.
   		 */
   		private LayoutInflater mInflater;			//用来设置layout
  		ArrayList<HashMap<String, Object>> mData; 	//用来存储需要显示的数据

  		//构造函数
  		public MyMassAdapter(Context context, ArrayList<HashMap<String, Object>> mdata)
  		{
  			this.mInflater=LayoutInflater.from(context);	//获取mInflater对象用来设置layout
  			this.mData = mdata;
  		}
  		@Override
  		public int getCount()
  		{
  			return mData.size();
  		}
  		@Override
  		public Object getItem(int position)
  		{
  			// No item objects or ids are provided; rows are read straight from mData by position.
  			return null;
  		}
  		@Override
  		public long getItemId(int position)
  		{
  			return 0;
  		}

  		@Override
  		public View getView(int position, View convertView, ViewGroup parent)
  		{
  			ViewHolderMass holder;
  			if(convertView == null)
  			{   //加载布局
  				// A new row view gets a holder stored in its tag, so recycled views skip the
  				// findViewById lookups.
  				holder = new ViewHolderMass();
  				//massnumber_item.xml是显示一条数据的布局.xml
  				convertView = mInflater.inflate(R.layout.massnumber_item, null);
  				//获取id
  				holder.MassIndex = (TextView)convertView.findViewById(R.id.MassIndex);
  				holder.MassNumber = (TextView)convertView.findViewById(R.id.MassNumber);
  				holder.MassNumber_Delete = (ImageView)convertView.findViewById(R.id.MassNumber_Delete);
  				convertView.setTag(holder);
  			}
  			else
  			{
  				holder = (ViewHolderMass)convertView.getTag();
  			}
  			//* 设置布局中显示数据的id
  			holder.MassIndex.setText(Integer.toString(position+1));
  			holder.MassNumber.setText(mData.get(position).get("message_mass_number").toString());
  			//按钮相应函数
  			holder.MassNumber_Delete.setOnClickListener(new lvButtonListener(position));
  			return convertView;
  		}
  		//列表显示按钮响应函数， 用来删除某一行数据
  		class lvButtonListener implements OnClickListener
  		{
  			/**
  			 * The position is fixed when the row is bound; rebuilding the adapter after each
  			 * delete rebinds every row with current positions.
  			 */
  			private int position;				//用来存储点击列表项的位置
  			lvButtonListener(int pos)
  			{
  				position = pos;
  			}
  			@Override
  			public void onClick(View v)
  			{
  				// Only the working list changes here; nothing is stored until the user confirms
  				// with OK.
  				numList.remove(position);
  				changed = true;
  				setListViewData();
  			}
  		}
  	}

  	//自定义类，用来做为视图项
  	public class ViewHolderMass
  	{
  		/**
  		 * Row number column.
  		 */
  		public TextView MassIndex;		//显示列表项序号
  		public TextView MassNumber;     //显示群号码
  		public ImageView MassNumber_Delete;  //删除群号码按钮
  	}  	
    /**
     * 发送消息
     */
    private void sendMessage(String msg,String content)
    {
		if(msg != null)
		{
			String message = content;

			Intent inSMS = new Intent(GpsMessageUtils.SENT_SMS_ACTION);
			// Sent and delivered broadcasts use different actions, so the two pending intents stay
			// distinct even though both use request code 0.
			PendingIntent mSMS = PendingIntent.getBroadcast(this, 0, inSMS, PendingIntent.FLAG_UPDATE_CURRENT);
			Intent itSMS = new Intent(GpsMessageUtils.DELIVERED_SMS_ACTION);
			PendingIntent pSMS = PendingIntent.getBroadcast(this, 0, itSMS, PendingIntent.FLAG_UPDATE_CURRENT);
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(msg, null, message, mSMS, pSMS);
		}
    }    
}
