/*
 * Lets the user pick a saved tracker device or type its number, then sends it short text commands
 * over SMS or dials it. onCreate wires one listener per command view. Most listeners resolve the
 * target with getNumber, show an error prompt through ShowMyDialog when that yields null, and
 * otherwise ask for confirmation before calling sendMessage with a fixed command code.
 * SMSSendNumber is the shared target field: it may be preset from the launching intent's extras or
 * set by the contact picker, and it is recomputed from the text field on each command click. The
 * pill-reminder and group-number commands pass the number and name on to other activities instead
 * of sending an SMS.
 */
package com.nortenor.zhongxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nortenor.zhongxing.util.GpsEquipmentUtils;
import com.nortenor.zhongxing.util.GpsMessageUtils;
import com.nortenor.zhongxing.util.HuzAlertDialog;
import com.nortenor.zhongxing.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CommandActivity extends Activity {
	TextView buttonCall;
	TextView buttonGuanJi;
	TextView buttonChiYao;
	TextView buttonGuanChiYao;
	TextView buttonState;
	TextView buttonKBD;
	TextView buttonGBD;
	TextView buttonKQF;
	TextView buttonGQF;
	TextView buttonKTiming;
	TextView buttonGTiming;
	TextView buttonSetTime;
	TextView buttonSetMass;
	TextView buttonKGPS;
	TextView buttonGGPS;
	TextView icontest;

	ImageView buttonAddContact;
	EditText editTextContacts;
	ListView lv;

	/**
	 * Row chosen in the contact picker. It is reset to 0 each time the picker opens, to match the
	 * row the picker preselects.
	 */
	int selectIndex;
	/**
	 * Saved devices as maps keyed by "message_gps_name" and "message_gps_number". Loaded in
	 * onCreate and reloaded whenever the picker opens.
	 */
	ArrayList<HashMap<String, Object>> ContactList;
	ArrayList<HashMap<String, Object>> selectList;

	/**
	 * Number the next command goes to; null means no valid target has been resolved.
	 */
	String SMSSendNumber = null;
	/**
	 * Guards the timed-reminder picker so one confirmation sends at most one KTS message. It is
	 * cleared before each picker is shown.
	 */
	boolean isSent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.command_new);
		setTitle("命令");

		editTextContacts = (EditText) findViewById(R.id.command_Contacts);
		// Any failure here clears SMSSendNumber, such as missing extras or a failed name lookup.
		try {
			Intent inte = this.getIntent();
			// This key matches the one this activity puts into the extras it passes to the
			// pill-reminder and group-number screens.
			SMSSendNumber = inte.getExtras().getString("message_gps_number");
			// The extra holds a number, but the field shows the saved name found for it, so later
			// command clicks look that name up again through getNumber.
			String nameStr = GpsEquipmentUtils.GetEquipmentName(
					getBaseContext(), SMSSendNumber);
			editTextContacts.setText(nameStr);
		} catch (Exception e) {
			SMSSendNumber = null;
		}

		buttonAddContact = (ImageView) findViewById(R.id.command_AddContact);
		buttonAddContact.setOnClickListener(new btn_AddContact_Listener());

		buttonGuanJi = (TextView) findViewById(R.id.command_ButtonGuanJi);
		buttonGuanJi.setOnClickListener(new buttonGuanJi_Listener());

		buttonChiYao = (TextView) findViewById(R.id.command_ButtonChiYao);
		buttonChiYao.setOnClickListener(new buttonChiYao_Listener());

		buttonGuanChiYao = (TextView) findViewById(R.id.command_ButtonGuanChiYao);
		buttonGuanChiYao.setOnClickListener(new buttonGuanChiYao_Listener());

		buttonState = (TextView) findViewById(R.id.command_ButtonState);
		buttonState.setOnClickListener(new buttonState_Listener());

		buttonCall = (TextView) findViewById(R.id.command_ButtonCall);
		buttonCall.setOnClickListener(new buttonCall_Listener());

		buttonKBD = (TextView) findViewById(R.id.command_ButtonKBD);
		buttonKBD.setOnClickListener(new buttonKBD_Listener());

		buttonGBD = (TextView) findViewById(R.id.command_ButtonGBD);
		buttonGBD.setOnClickListener(new buttonGBD_Listener());

		buttonKQF = (TextView) findViewById(R.id.command_ButtonKQF);
		buttonKQF.setOnClickListener(new buttonKQF_Listener());

		buttonGQF = (TextView) findViewById(R.id.command_ButtonGQF);
		buttonGQF.setOnClickListener(new buttonGQF_Listener());

		buttonKTiming = (TextView) findViewById(R.id.command_ButtonKTiming);
		buttonKTiming.setOnClickListener(new buttonKTiming_Listener());

		buttonGTiming = (TextView) findViewById(R.id.command_ButtonGTiming);
		buttonGTiming.setOnClickListener(new buttonGTiming_Listener());

		buttonSetTime = (TextView) findViewById(R.id.command_ButtonSetTime);
		buttonSetTime.setOnClickListener(new buttonSetTime_Listener());

		buttonSetMass = (TextView) findViewById(R.id.command_ButtonSetMass);
		buttonSetMass.setOnClickListener(new buttonSetMass_Listener());

		buttonKGPS = (TextView) findViewById(R.id.command_ButtonKGPS);
		buttonKGPS.setOnClickListener(new buttonKGPS_Listener());

		buttonGGPS = (TextView) findViewById(R.id.command_ButtonGGPS);
		buttonGGPS.setOnClickListener(new buttonGGPS_Listener());

		// Loaded once here. The add-contact listener reloads it so that devices saved after this
		// screen opened are also offered.
		ContactList = GpsEquipmentUtils.getEquipmentInfoData(getBaseContext());

		selectList = new ArrayList<HashMap<String, Object>>();
	}

	class buttonKGPS_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Every command click re-derives the target from the text field, so any number chosen
			// earlier is replaced by what getNumber makes of the current text.
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				// The SMS goes out only from the dialog's OK listener, which reads SMSSendNumber
				// when OK is pressed, not when the dialog is built.
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Will start equipment GPS, are you sure\uff1f");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "KGPS");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonGGPS_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Will close equipment GPS, are you sure\uff1f");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "GGPS");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonGBD_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Unbind the device?");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "GBD");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonKBD_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Bind the device\uff1f");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "KBD");
					}
				});

				dialog.show();
			}
		}

	}

	class buttonGQF_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Turn broadcast off?");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "GQF");
					}
				});
				dialog.show();
			}
		}
	}

	class buttonKQF_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Turn broadcast on?");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "KQF");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonGTiming_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Turn off reminder, are you sure?");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// GTS turns off the reminder that buttonKTiming_Listener sets with a KTS
						// message.
						sendMessage(SMSSendNumber, "GTS");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonKTiming_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				// Cleared before each picker so the new picker can send once; see
				// showTimePickerDialog.
				isSent = false;
				showTimePickerDialog();
			}
		}
	}

	class buttonSetTime_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				// The time is read when the button is pressed, so the SJ message carries that
				// moment even if OK is pressed later.
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);

				// Declared final so the OK listener can capture it. The format is hour, colon,
				// minute, with each part formatted by TimeUtil.timeIntToStr.
				final String TimeStr = TimeUtil.timeIntToStr(hour) + ":"
						+ TimeUtil.timeIntToStr(minute);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						view.getContext());
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendMessage(SMSSendNumber, "SJ" + TimeStr);
							}
						});
				builder.setNegativeButton("Cancel", null);
				builder.setTitle("prompt");
				builder.setMessage("Time set to:  " + TimeStr);
				builder.create();
				builder.show();

			}
		}
	}

	class buttonSetMass_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Type 1 accepts only a saved device, so a typed raw number leads to ShowMyDialog(2),
			// which asks the user to save the contact first.
			SMSSendNumber = getNumber(1);

			if (SMSSendNumber == null) {
				ShowMyDialog(2);
			} else {
				// Passes the resolved number and the field text, which here is always the name of
				// a saved device.
				Intent inte = new Intent(CommandActivity.this,
						MassNumberManagerActivity.class);
				Bundle data = new Bundle();

				data.putString("message_gps_number", SMSSendNumber);
				data.putString("name", editTextContacts.getText().toString());

				inte.putExtras(data);
				startActivity(inte);

			}
		}
	}

	class buttonGuanJi_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Power off the Alarm\uff1f");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "GJ");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonChiYao_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				// Unlike most commands, this opens TimeChiYao with the number and the field text
				// instead of sending an SMS directly.
				Intent inte = new Intent(CommandActivity.this,
						TimeChiYao.class);

				Bundle data = new Bundle();

				data.putString("message_gps_number", SMSSendNumber);
				data.putString("name", editTextContacts.getText().toString());

				inte.putExtras(data);
				startActivity(inte);
			}
		}
	}

	class buttonGuanChiYao_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Turn off Pill Remind\uff1f");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "GCY");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonState_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);
			

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {
				DialogAlert dialog = new DialogAlert(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Getting device info?");

				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessage(SMSSendNumber, "CX");
					}
				});

				dialog.show();
			}
		}
	}

	class buttonCall_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SMSSendNumber = getNumber(0);

			if (SMSSendNumber == null) {
				ShowMyDialog(1);
			} else {

				// ACTION_CALL starts the call at once instead of opening the dialer, and it needs
				// the CALL_PHONE permission to start.
				String url = "tel:" + SMSSendNumber;
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse(url));
				startActivity(phoneIntent);
			}
		}
	}

	/**
	 * Sends one SMS, and silently drops the request when the number is null. Sent and delivered
	 * status arrive as broadcasts of the two GpsMessageUtils actions. FLAG_UPDATE_CURRENT reuses
	 * any matching PendingIntent and replaces its extras.
	 */
	private void sendMessage(String number, String message) {
		if (number != null) {
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
					GpsMessageUtils.SENT_SMS_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pi2 = PendingIntent.getBroadcast(this, 0, new Intent(
					GpsMessageUtils.DELIVERED_SMS_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(number, null, message, pi, pi2);
		}
	}

	// type 0: saved device or 11-digit number, 1: saved device only, 2: 11-digit number only
	private String getNumber(int type) {
		String res = null;

		// An empty field yields null for every type, and callers treat that as a contact error.
		if (editTextContacts.length() < 1) {
			res = null;
		} else {
			String num = editTextContacts.getText().toString();

			if (type == 0 || type == 1) {
				// Treats the field text as a saved device name. A match is returned before the
				// raw-digit check runs.
				res = GpsEquipmentUtils.GetEquipmentNumber(getBaseContext(),
						num);
				if (res != null) {
					return res;
				}
			}

			if (type == 0 || type == 2) {
				// A raw number must be exactly 11 ASCII digits. For example, "12345678901" is
				// returned as typed, while "1234567890" or "1234567890a" gives null.
				if (11 != num.length()) {
					return null;
				}
				for (int i = 0; i < num.length(); i++) {
					if (num.charAt(i) < '0' || num.charAt(i) > '9') {
						return null;
					}
				}
				return num;
			} else {
				return res;
			}
		}
		return res;
	}

	/**
	 * id 1 reports an unusable target, and id 2 a target that must be saved first. Any other id
	 * shows a generic message. The OK listener does nothing further.
	 */
	protected void ShowMyDialog(int id) {
		DialogPrompt builder = new DialogPrompt(this);
		builder.XxxSetTitle(R.string.dialog_altertitle);
		builder.XxxSetOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (id == 1) {
			builder.XxxSetContent("Contact error\u3002");
		} else if (id == 2) {
			builder.XxxSetContent("Please add this contact\u3002");
		} else {
			builder.XxxSetContent("Unknown Error\uff01");
		}
		builder.show();
	}

	class btn_AddContact_Listener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			ContactList = GpsEquipmentUtils
					.getEquipmentInfoData(getBaseContext());
			// With no saved devices, a prompt asks the user to add one instead of showing an empty
			// list.
			if (ContactList.size() >= 1) {
				String[] items = new String[ContactList.size()];
				for (int i = 0; i < ContactList.size(); i++) {
					items[i] = ContactList.get(i).get("message_gps_name")
							.toString();
				}
				// Reset so that pressing the positive button without tapping a row picks row 0,
				// the row preselected below.
				selectIndex = 0;
				AlertDialog.Builder builder = new HuzAlertDialog.Builder(
						CommandActivity.this);
				builder.setTitle("Please Select a contact");
				builder.setIcon(R.drawable.ic_eqadd_icon);
				builder.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectIndex = which;
							}
						});
				builder.setPositiveButton(" ",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Replaces the field text with the chosen name, which command
								// clicks later map back to the number through getNumber.
								editTextContacts.setText("");
								editTextContacts
										.append(ContactList.get(selectIndex)
												.get("message_gps_name")
												.toString());
								// The number is set directly from the stored entry.
								SMSSendNumber = ContactList.get(selectIndex)
										.get("message_gps_number").toString();
							}
						});
				builder.setNegativeButton(" ", null);
				builder.show();
			} else {
				DialogPrompt dialog = new DialogPrompt(CommandActivity.this);
				dialog.XxxSetTitle(R.string.dialog_altertitle);
				dialog.XxxSetContent("Please add contact\u3002");
				dialog.XxxSetOKListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Wraps an AlertDialog.Builder with OK and Cancel buttons. Set OnSureButtonClicked before
	 * calling Show, since Show reads it at that moment; if it is null, OK only closes the dialog.
	 */
	class MessageBox {
		Context mContext;
		AlertDialog.Builder builder;

		public android.content.DialogInterface.OnClickListener OnSureButtonClicked;

		public MessageBox(Context mCon) {
			mContext = mCon;
			builder = new AlertDialog.Builder(mContext);

		}

		public void Show(String str) {
			builder.setPositiveButton("OK", OnSureButtonClicked);
			builder.setNegativeButton("Cancel", null);
			builder.setTitle("Prompt");
			builder.setMessage(str);
			builder.create();
			builder.show();
		}
	}

	/**
	 * Sends KTS followed by the picked hour:minute, a semicolon, and the phone's current
	 * hour:minute, with each part formatted by TimeUtil.timeIntToStr.
	 */
	private void showTimePickerDialog() {
		DialogTimePicker time = new DialogTimePicker(this);
		time.XxxSetTitle("Set reminder to:");
		time.XxxSetOKListener(new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int h, int m) {
				// isSent stops repeated onTimeSet callbacks from the same picker from sending
				// duplicate messages.
				if(!isSent)
				{
					Calendar cc=Calendar.getInstance();
					sendMessage(SMSSendNumber,
							"KTS"
									+ TimeUtil.timeIntToStr(h)
									+ ":"
									+ TimeUtil
											.timeIntToStr(m)
									+ ";"
									+ TimeUtil
											.timeIntToStr(cc
													.get(Calendar.HOUR_OF_DAY))
									+ ":"
									+TimeUtil.timeIntToStr(cc.get(Calendar.MINUTE)));
					
					isSent=true;
				}
			}
		});
		time.show();
	}

}
