/*
 * A centered single-button notice dialog built from the dialog_prompt layout. The caller sets a
 * title resource, the message text and an optional OK callback. Tapping OK runs that callback and
 * then dismisses the dialog.
 */
package com.nortenor.zhongxing;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogPrompt extends Dialog {
	ImageView btnOK;
	ImageView btnCancel;
	TextView textTitle;
	TextView textContent;
	/**
	 * This field is read at click time; null means OK only dismisses.
	 */
	public View.OnClickListener OKListener;

	public DialogPrompt(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_prompt);
		getWindow().setGravity(Gravity.CENTER);
		btnOK = (ImageView)findViewById(R.id.DialogPrompt__OK);
		textTitle = (TextView)findViewById(R.id.DialogPrompt_Title);
		textContent = (TextView)findViewById(R.id.DialogPrompt_Text);
		btnOK.setOnClickListener(new eqBtnOkListener());
	}

	public void XxxSetTitle(int nID)
	{
		textTitle.setText(nID);
	}
	
	public void XxxSetContent(String textContentOthers)
	{
		textContent.setText(textContentOthers);
	}
	
	public void XxxSetOKListener(View.OnClickListener onClickListener)
	{
		OKListener = onClickListener;
	}

	class eqBtnOkListener implements android.view.View.OnClickListener {
		
		public void onClick(View arg0) {
			if(OKListener!=null)
				OKListener.onClick(arg0);
			DialogPrompt.this.dismiss();
		}
	}
}
