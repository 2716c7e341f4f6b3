/*
 * A centered two-button confirmation dialog built from the dialog_alert layout. Callers set a
 * title from a string resource, the body text and optional OK and Cancel callbacks before showing
 * it. Each button runs its callback, if one is set, and then dismisses the dialog.
 */
package com.nortenor.zhongxing;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogAlert extends Dialog {
	ImageView btnOK;
	ImageView btnCancel;
	TextView textTitle;
	TextView textContent;
	/**
	 * These callbacks are read when a button is clicked, so they can be set or replaced at any
	 * time before the tap. A null callback means the button only dismisses the dialog.
	 */
	public View.OnClickListener CancelListener;
	public View.OnClickListener OKListener;

	public DialogAlert(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_alert);
		getWindow().setGravity(Gravity.CENTER);
		btnOK = (ImageView)findViewById(R.id.DialogAlert__OK);
		btnCancel = (ImageView)findViewById(R.id.DialogAlert__Cancel);
		textTitle = (TextView)findViewById(R.id.DialogAlert_Title);
		textContent = (TextView)findViewById(R.id.DialogAlert_Text);
		
		btnOK.setOnClickListener(new eqBtnOkListener());
		btnCancel.setOnClickListener(new eqBtnCancelListener());
	}

	public void XxxSetTitle(int nID)
	{
		textTitle.setText(nID);
	}
	
	public void XxxSetContent(String textContentOthers)
	{
		textContent.setText(textContentOthers);
	}
	
	public void XxxSetCancelListener(View.OnClickListener onClickListener)
	{
		CancelListener = onClickListener;
	}
	
	public void XxxSetOKListener(View.OnClickListener onClickListener)
	{
		OKListener = onClickListener;
	}

	class eqBtnOkListener implements android.view.View.OnClickListener {
		
		/**
		 * The caller's listener gets the tapped button view and runs before dismiss(), so it runs
		 * while the dialog is still showing.
		 */
		public void onClick(View arg0) {
			if(OKListener!=null)
				OKListener.onClick(arg0);
			DialogAlert.this.dismiss();
		}
	}
	class eqBtnCancelListener implements android.view.View.OnClickListener {
		
		
		public void onClick(View arg0) {
			if(CancelListener!=null)
				CancelListener.onClick(arg0);
			DialogAlert.this.dismiss();
		}
	}
}
