/*
 * Lists the saved GPS equipment numbers from the GpsEquimentInfo provider table and lets the user
 * add or delete them. Each load reads the whole table into a list of maps keyed by column name,
 * wraps it in a fresh MyMassAdapter and sets that adapter on the ListView. The load runs on
 * create, on every resume (so rows added in GpsEquipmentNewActivity appear on return) and after
 * each delete. Both add buttons open GpsEquipmentNewActivity. Rows are deleted either from a
 * long-press context menu or from a per-row delete icon.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.zhongxing.provider.GpsMessages;
import com.nortenor.zhongxing.util.GPSMassUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GpsEquipmentListActivity extends Activity 
{
	ListView addList ;
	Context mContext;
	/**
	 * This list is rebuilt on every reload, and row positions index straight into it.
	 */
	ArrayList<HashMap<String,Object>> numList;
    int selectIndex = 0;
    MyMassAdapter myAdapter;
    Button btnAddNew;
    Button btnAddNew2;
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gpsequiment);
        setTitle("Number Management");
        mContext = getBaseContext();
        
        addList = (ListView) findViewById(R.id.equipmentListView);
        addList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectIndex = position;
			}
		});
        
        setListViewData();
        // Long-pressing a row then builds its menu in onCreateContextMenu.
        registerForContextMenu(addList);
        btnAddNew = (Button)findViewById(R.id.gpsEquipmentNewAdd);
        btnAddNew2 = (Button)findViewById(R.id.gpsEquipmentNewAdd2);
        btn_AddListener addListener = new btn_AddListener();
		btnAddNew.setOnClickListener(addListener);
        btnAddNew2.setOnClickListener(addListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	// The menu has a single item, so onContextItemSelected treats any selection as a delete
    	// without checking which item was chosen.
    	menu.add("Delete");
    }

    @Override  
    public boolean onContextItemSelected(MenuItem item)  
    { 
    	AdapterView.AdapterContextMenuInfo info;  
		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		int selectedIndex = info.position;
		super.onContextItemSelected(item);

			//delete item
			int ID = Integer.parseInt(((HashMap) myAdapter.getItem(selectedIndex)).remove("_id").toString());//删除列表
			String[] selectionArgs = {Integer.toString(ID) };
			getBaseContext().getContentResolver().delete(GpsMessages.GpsEquimentInfo.CurrentUri,"_id=?",selectionArgs);
			// Besides the provider row, the number is also removed through GPSMassUtils, keyed by
			// its message_gps_number text.
			GPSMassUtils.deleteMassNumber(getBaseContext(), ((HashMap) myAdapter.getItem(selectedIndex)).get("message_gps_number").toString());
			setListViewData();

    	return true;

    }
  
    public void onResume()
	{
		super.onResume();
		setListViewData();
	}
	/**********
	 * When activity first started and return from other activity, it will re-get all data
	 * 
	 */
	private void setListViewData() 
	{
		numList = getAddButtonData();
		// A new adapter is built each time rather than notifying the old one. numList and
		// myAdapter are replaced together, so both hold the same list.
		myAdapter = new MyMassAdapter(mContext,numList);
		addList.setAdapter(myAdapter);
	}
	private ArrayList<HashMap<String, Object>> getAddButtonData() 
	{	
        ArrayList<HashMap<String,Object>> arrayList = new ArrayList<HashMap<String,Object>>();
        // A null projection returns all columns. The loop reads them by index, so it relies on the
        // column order being _id, number, name, datetime.
        Cursor c = getBaseContext().getContentResolver().query(GpsMessages.GpsEquimentInfo.CurrentUri,null,null, null, null);
    	c.moveToFirst();
    	// An empty table gives a count of 0, so the loop never reads from the unpositioned cursor.
    	for(int i=0;i< c.getCount();i++)
		{
    		HashMap<String,Object> tempHashMap = new HashMap<String,Object>();
    		tempHashMap.put("_id"				, c.getInt(0));
    		tempHashMap.put("message_gps_number", c.getString(1));
    		tempHashMap.put("message_gps_name"	, c.getString(2));
    		tempHashMap.put("message_datetime"	, c.getString(3));
    		arrayList.add(tempHashMap);
    		c.moveToNext();
		}
    	c.close();
		return arrayList;
	}
	private void openAddNewEquipment()
	{
		Intent inte = new Intent(this,GpsEquipmentNewActivity.class);
		startActivity(inte);
	}
    
    /**********
   	 * Message List  Adapter
   	 */
    public class MyMassAdapter extends BaseAdapter
    {
    	private LayoutInflater mInflater;
		ArrayList<HashMap<String,Object>> mData;
    	
		public MyMassAdapter(Context context,ArrayList<HashMap<String,Object>> mdata){
            mInflater = LayoutInflater.from(context);
            mData = mdata;
         }
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so rows are found by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderMass holder;
            // Row views are recycled. A fresh inflate stores its three child views in a
            // ViewHolderMass tag, and a reused view reads them back without calling findViewById.
            if (convertView == null) {
         	   
                holder = new ViewHolderMass();  
                convertView = mInflater.inflate(R.layout.gqs_eqadd_vlist, null);  
                holder.MassIndex = (TextView)convertView.findViewById(R.id.gpsEquipment_vList_name);
                holder.MassNumber = (TextView)convertView.findViewById(R.id.gpsEquipment_vList_number);
                holder.MassNumber_Delete = (ImageView)convertView.findViewById(R.id.gpsEquipment_vList_Delete);
                
                convertView.setTag(holder);
            }else {

                holder = (ViewHolderMass)convertView.getTag();  
            }
      
            holder.MassIndex.setText(mData.get(position).get("message_gps_name").toString());
            holder.MassNumber.setText(mData.get(position).get("message_gps_number").toString());
            // A new listener is set on each bind, so a recycled row's icon deletes the position
            // that row now shows.
            holder.MassNumber_Delete.setOnClickListener(new lvButtonListener(position));
            return convertView;  
		}
		
		class lvButtonListener implements View.OnClickListener {
			private int position;
			lvButtonListener(int pos){
				position = pos;
			}
	    	@Override
	    	public void onClick(View v) 
			{
				//delete item
				int ID = Integer.parseInt(numList.get(position).get("_id").toString());//删除列表
				String[] selectionArgs = {Integer.toString(ID) };
				getBaseContext().getContentResolver().delete(GpsMessages.GpsEquimentInfo.CurrentUri,"_id=?",selectionArgs);
				setListViewData();
			}
	    }
    }
    
    public class ViewHolderMass { 
           public TextView MassIndex;
           public TextView MassNumber; 
           public ImageView MassNumber_Delete;
	}
    
    class btn_AddListener implements android.view.View.OnClickListener {
		
		
		public void onClick(View arg0) {
			Intent inte = new Intent(mContext,GpsEquipmentNewActivity.class);
			startActivity(inte);
			
		}
	}
    
    class eqNewListener implements android.view.View.OnClickListener {
		
		
		public void onClick(View arg0) {
			openAddNewEquipment();
		}

	}
}
