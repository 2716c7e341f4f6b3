/*
 * Hosts the app's main screen as a four-tab TabActivity whose tabs each launch another activity,
 * and listens for SMS sent and delivery results while it is alive. onCreate inflates the tab
 * layout, looks up the TabHost, and then builds the tabs through initView and setIndicator, which
 * need mTabHost already set. It also starts BootService and registers two inner receivers for the
 * sent and delivered actions from GpsMessageUtils. onDestroy unregisters the same two instances.
 * Each receiver turns the broadcast result code into a short toast.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenor.zhongxing.service.BootService;
import com.nortenor.zhongxing.util.GpsMessageUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsListActivity extends TabActivity implements TabHost.OnTabChangeListener{

	
	private void initView() { 

		// Ids 0 to 3 become the tab tags and set the tab order; index 0, the message monitor, is
		// the tab that onCreate can select through an intent extra.
		setIndicator(R.drawable.tab_message_on,0, 
				new Intent(this, GpsMessageMoniterActivity.class),R.string.message);
		setIndicator(R.drawable.tab_contact_on,1, 
				new Intent(this, GpsEquipmentListActivity.class),R.string.contacts);
		setIndicator(R.drawable.tab_send_on,2, 
				new Intent(this, CommandActivity.class),R.string.command);
		setIndicator(R.drawable.tab_about,3, 
				new Intent(this, AboutActivity.class),R.string.about);
		}

	   /**
	    * The tab tag is the numeric id as a string, so callers must pass distinct ids; each
	    * indicator shows its word from the text resource over the background image.
	    */
	   private void setIndicator(int image,int id, Intent intent,int StringId) { 

		   LayoutInflater in = LayoutInflater.from(mTabHost.getContext());
	       View indicatorView = in.inflate(R.layout.homepage_bottom_menu, null); // 调用自定义tab样式文件

	       TextView tv = (TextView) indicatorView.findViewById(R.id.main_activity_tab_image);
	       tv.setBackgroundResource(image);
	       tv.setText(StringId);
		  
		   String tabTag= String.valueOf(id);
		   TabHost.TabSpec tabSpec= mTabHost.newTabSpec(tabTag).setIndicator(indicatorView).setContent(intent);
		   mTabHost.addTab(tabSpec);
		}
	
	private TabHost mTabHost;;
	private TabWidget mTabWidget;
	List<View> list = new ArrayList();

    /**
     * Held as fields so onDestroy can unregister the exact instances registered in onCreate;
     * unregistering an instance that was never registered throws.
     */
    SendReceiver sendReceiver = new SendReceiver();
    AcceptReceiver acceptReceiver = new AcceptReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main); 
		mTabHost = (TabHost) findViewById(android.R.id.tabhost); 
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs); 
		mTabHost.setOnTabChangedListener(this);
		// Must come after the findViewById calls, since setIndicator adds tabs to mTabHost.
		initView();

		Intent inte = getIntent();
		Bundle bb = inte.getExtras();
		// hasExtra guards the getBoolean call, so bb is only read when the key exists and an
		// intent without extras skips tab selection.
		if(inte.hasExtra("message")){
			if(bb.getBoolean("message") == true)
				mTabHost.setCurrentTab(0);
		}
		
		// 启动动机后台服务  
		Context mContext = this.getBaseContext();
		// startService runs on every onCreate, so a recreated activity asks for the service again.
		mContext.startService(new Intent(mContext, BootService.class));

		// 动态注册短信发送、接收广播
		registerReceiver(sendReceiver, new IntentFilter(GpsMessageUtils.SENT_SMS_ACTION)); 
		registerReceiver(acceptReceiver, new IntentFilter(GpsMessageUtils.DELIVERED_SMS_ACTION)); 
	} 


	 public void onTabChanged(String tabId) {    
		
	    }    

	
    public class SendReceiver extends BroadcastReceiver{ 
        public void onReceive(Context context, Intent intent) { 
            // getResultCode reads the code the SMS manager set when it fired the sent
            // PendingIntent; codes not listed here, such as radio off, show no toast.
            switch(getResultCode()){ 
                case Activity.RESULT_OK: 
                	Toast.makeText(getApplicationContext(), "Sent successfully", Toast.LENGTH_SHORT).show(); 
                    break; 
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
                	Toast.makeText(getApplicationContext(), "Unknown error", Toast.LENGTH_SHORT).show(); 
                    break; 
                case SmsManager.RESULT_ERROR_NO_SERVICE: 
                	Toast.makeText(getApplicationContext(), "No service", Toast.LENGTH_SHORT).show(); 
                    break; 
                case SmsManager.RESULT_ERROR_NULL_PDU: 
                	Toast.makeText(getApplicationContext(), "Wrong PDU format", Toast.LENGTH_SHORT).show(); 
                    break; 
            } 
        } 
     } 
     public class AcceptReceiver extends BroadcastReceiver{ 
        public void onReceive(Context context, Intent intent) { 
            // Only a successful delivery report gives feedback; any other result code is ignored.
            switch(getResultCode()){ 
                case Activity.RESULT_OK: 
                	Toast.makeText(getApplicationContext(), "Have received", Toast.LENGTH_SHORT).show(); 
                    break; 
            } 
        } 
     }
     
     @Override
	 protected void onDestroy() {
 		super.onDestroy();
 		// 短信发送、接收广播反注册
 		unregisterReceiver(sendReceiver);
 		unregisterReceiver(acceptReceiver);
 	}     
}
