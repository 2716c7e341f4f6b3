/*
 * Shows the stored device messages in one of two layouts on the same activity: the normal list,
 * where a tap marks a message read and opens it in a dialog, and the delete screen, where each row
 * has a checkbox. Both layouts share messageData and the adapter built from it, and each change
 * reloads both from GpsMessageUtils through setListViewData. The deleteMode flag picks the row
 * layout, so it must be set before the adapter is built. A deletion from the dialog or the delete
 * screen ends with the normal list shown again.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.zhongxing.util.GpsAndMapUtils;
import com.nortenor.zhongxing.util.GpsEquipmentUtils;
import com.nortenor.zhongxing.util.GpsMessageUtils;
import com.nortenor.zhongxing.util.GpsPosition;
import com.nortenor.zhongxing.util.GpsPositionUtil;
import com.nortenor.zhongxing.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the stored device messages, newest first. A tapped message is marked read and shown in a
 * dialog; the delete screen removes checked messages or all of them.
 */
public class GpsMessageMoniterActivity extends Activity {
	/**
	 * Base context used for the GpsMessageUtils, GpsEquipmentUtils and GpsAndMapUtils calls and
	 * for the adapter's inflater; the dialogs are built on the activity itself.
	 */
	Context mContext;
	ListView messageList;
	MyMessageAdapter myAdapter;
	/**
	 * The rows as last loaded. List positions index straight into it, and the adapter holds this
	 * same list, so a checkbox mark on a row map is seen here by the delete listener.
	 */
	ArrayList<HashMap<String, Object>> messageData;
	/**
	 * Read by the adapter's getView to choose the row layout and whether a checkbox is bound.
	 */
	boolean deleteMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getBaseContext();
		showMessageList();
	}

	@Override
	public void onResume() {
		// Reloads on each return to the screen, so messages stored or changed while away appear;
		// on first start this repeats the load that showMessageList already did.
		super.onResume();
		setListViewData();
	}

	private void showMessageList() {
		// The flag and the list reference are set before setListViewData, because the new
		// adapter's rows follow deleteMode and it is attached to whatever ListView messageList
		// points to; setContentView has replaced the previous layout and its list.
		deleteMode = false;
		setContentView(R.layout.messagelist);
		messageList = (ListView) findViewById(R.id.listView_allmessage);
		messageList.setOnItemClickListener(new messageItemListener());
		findViewById(R.id.listview_delbutton).setOnClickListener(new btnDeleteScreenListener());
		setListViewData();
	}

	private void showDeleteList() {
		deleteMode = true;
		setContentView(R.layout.messagedel);
		messageList = (ListView) findViewById(R.id.listView_allmessage_del);
		// The checked-delete button deletes at once; only the delete-all button asks first,
		// through confirmDelete.
		findViewById(R.id.messagedel_btn_del).setOnClickListener(new btnDeleteCheckedListener());
		findViewById(R.id.messagedel_btn_deleteall).setOnClickListener(new btnDeleteAllListener());
		findViewById(R.id.messagedel_btn_cancel).setOnClickListener(new btnDeleteCancelListener());
		setListViewData();
	}

	/**
	 * Reads every message again, so the list shows what is stored now.
	 */
	private void setListViewData() {
		messageData = GpsMessageUtils.getAllMessage(mContext);
		myAdapter = new MyMessageAdapter(mContext, messageData);
		messageList.setAdapter(myAdapter);
	}

	private void deleteMessages(ArrayList<Integer> idList) {
		GpsMessageUtils.deleteMessage(mContext, idList);
		// Returning through showMessageList leaves the delete screen and rebuilds the list from
		// the store, so the deleted rows vanish.
		showMessageList();
	}

	/**
	 * Asks first; on OK closes the message view, if one is open, and deletes the messages.
	 */
	private void confirmDelete(String question, final ArrayList<Integer> idList, final Dialog messageView) {
		DialogAlert alert = new DialogAlert(this);
		alert.XxxSetTitle(R.string.dialog_altertitle);
		alert.XxxSetContent(question);
		alert.XxxSetOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageView != null)
					messageView.dismiss();
				deleteMessages(idList);
			}
		});
		alert.show();
	}

	private void showMessageView(HashMap<String, Object> message) {
		// Values are read once from this row map; the dialog keeps showing them after the list
		// reloads.
		final Integer id = (Integer) message.get("_id");
		final String number = message.get("message_gps_number").toString();
		String content = message.get("message_context").toString();
		String address = (String) message.get("message_gps_location");
		// Null when the content holds no position. For example "Fall alarm! N34.7695,E108.8573"
		// gives latitude 34.7695 and longitude 108.8573, while "Battery low" gives null.
		final GpsPosition position = GpsPositionUtil.getGpsPositionFromString(content);

		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.messageview);
		((TextView) dialog.findViewById(R.id.messageview_text_equipmentnum)).setText(
				GpsEquipmentUtils.GetEquipmentName(mContext, number) + "  " + number);
		((TextView) dialog.findViewById(R.id.messageview_text_time)).setText(
				TimeUtil.getDateTimeString(message.get("message_datetime").toString()));
		((TextView) dialog.findViewById(R.id.messageview_text_content)).setText(content);
		TextView positionText = (TextView) dialog.findViewById(R.id.messageview_text_position);
		if (position == null) {
			positionText.setText("No position in this message.");
		} else {
			positionText.setText(position.getStringMultiLine());
			// With a network the address is looked up once and stored; the column's default means none yet.
			if ((address == null || address.equals("未定位")) && GpsAndMapUtils.checkNetworkInfo(mContext)) {
				address = GpsAndMapUtils.getAddressFromLocation(position.getLatitude(), position.getLongitude(), mContext);
				// Storing the address means a later open finds a non-default value and skips the
				// lookup; the caller's reload right after carries it into the list.
				GpsMessageUtils.setMessageAddress(mContext, id, address);
			}
		}
		((TextView) dialog.findViewById(R.id.messageview_text_location)).setText(address);

		dialog.findViewById(R.id.messageview_button_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte = new Intent(GpsMessageMoniterActivity.this, CommandActivity.class);
				inte.putExtra("message_gps_number", number);
				// The dialog is closed before leaving; CommandActivity fills its contact from this
				// number extra.
				dialog.dismiss();
				startActivity(inte);
			}
		});
		dialog.findViewById(R.id.messageview_button_showmap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == null) {
					DialogPrompt prompt = new DialogPrompt(GpsMessageMoniterActivity.this);
					prompt.XxxSetTitle(R.string.dialog_altertitle);
					prompt.XxxSetContent("No position in this message.");
					prompt.show();
				} else {
					GpsAndMapUtils.OpenGoogleMaps(GpsMessageMoniterActivity.this, position.getLatitude(), position.getLongitude());
				}
			}
		});
		dialog.findViewById(R.id.messageview_button_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Integer> idList = new ArrayList<Integer>();
				idList.add(id);
				// Passing the dialog lets the confirm's OK close it before the list is rebuilt.
				confirmDelete("Delete this message?", idList, dialog);
			}
		});
		dialog.show();
	}

	class messageItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> message = messageData.get(position);
			// The tapped position indexes messageData, which is the adapter's own list.
			GpsMessageUtils.setMessageReaded(mContext, (Integer) message.get("_id"));
			showMessageView(message);
			// The reload comes after showMessageView, so the list picks up both the read state set
			// above and any address the dialog just stored; the open dialog keeps the old map.
			setListViewData();
		}
	}

	class btnDeleteScreenListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDeleteList();
		}
	}

	class btnDeleteCheckedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ArrayList<Integer> idList = new ArrayList<Integer>();
			for (int i = 0; i < messageData.size(); i++) {
				// A row counts as checked when its map has the "checked" key, which the adapter's
				// checkBoxListener sets; the key's value is never read.
				if (messageData.get(i).containsKey("checked"))
					idList.add((Integer) messageData.get(i).get("_id"));
			}
			deleteMessages(idList);
		}
	}

	class btnDeleteAllListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ArrayList<Integer> idList = new ArrayList<Integer>();
			// Ids come from the rows loaded now, not a fresh query, and nothing is deleted until
			// the confirm's OK.
			for (int i = 0; i < messageData.size(); i++)
				idList.add((Integer) messageData.get(i).get("_id"));
			confirmDelete("Delete all messages?", idList, null);
		}
	}

	class btnDeleteCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showMessageList();
		}
	}

	/**
	 * Rows of the message list, or of the delete screen with a checkbox each.
	 */
	public class MyMessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<HashMap<String, Object>> mData;

		public MyMessageAdapter(Context context, ArrayList<HashMap<String, Object>> mdata) {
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Widgets are looked up only when a new row is inflated, in the layout deleteMode
			// calls for, and kept in a ViewHolder tag for recycled rows.
			if (convertView == null) {
				holder = new ViewHolder();
				if (deleteMode) {
					convertView = mInflater.inflate(R.layout.messagedel_view, null);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.messagelist_view_del_checkBox);
					holder.Number = (TextView) convertView.findViewById(R.id.messagelist_view_del_eqnumber);
					holder.meContent = (TextView) convertView.findViewById(R.id.messagelist_view_del_content);
				} else {
					convertView = mInflater.inflate(R.layout.messagelist_view, null);
					holder.Number = (TextView) convertView.findViewById(R.id.messagelist_view_eqnumber);
					holder.meContent = (TextView) convertView.findViewById(R.id.messagelist_view_content);
				}
				// The time and unread widgets share one id across both row layouts, so they are
				// looked up outside the branch.
				holder.timeText = (TextView) convertView.findViewById(R.id.messagelist_view_time);
				holder.UnreadImage = (ImageView) convertView.findViewById(R.id.messagelist_view_imageUnread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> message = mData.get(position);
			holder.Number.setText(GpsEquipmentUtils.GetEquipmentName(mContext, message.get("message_gps_number").toString()));
			holder.meContent.setText(message.get("message_context").toString());
			holder.timeText.setText(TimeUtil.getTimeDisplayString(message.get("message_datetime").toString()));
			// The unread mark shows only when the stored state equals the string "false"; "true",
			// null or any non-String value gives the plain image.
			if (Boolean.toString(false).equals(message.get("message_state")))
				holder.UnreadImage.setImageResource(R.drawable.ic_unread_selected);
			else
				holder.UnreadImage.setImageResource(R.drawable.ic_unread_unselected);
			if (holder.checkBox != null) {
				// The listener is replaced on each bind because a recycled row may now show a
				// different message map; setChecked then mirrors that map and does not fire the
				// click listener.
				holder.checkBox.setOnClickListener(new checkBoxListener(message));
				holder.checkBox.setChecked(message.containsKey("checked"));
			}
			return convertView;
		}

		class checkBoxListener implements View.OnClickListener {
			private HashMap<String, Object> message;

			checkBoxListener(HashMap<String, Object> msg) {
				message = msg;
			}

			@Override
			public void onClick(View v) {
				// CompoundButton toggles its state before calling click listeners, so isChecked
				// here is the new state.
				if (((CheckBox) v).isChecked())
					message.put("checked", true);
				else
					message.remove("checked");
			}
		}
	}
}
