package com.nortenor.zhongxing.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import com.nortenor.zhongxing.R;

/**
 * The app's skinned alert dialog. Callers give its buttons a blank text, because the skin shows
 * them as the OK and Cancel images, each with its word.
 */
public class HuzAlertDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context, R.style.My_Theme_Dialog_Alert);
		}

		@Override
		public AlertDialog show() {
			// The buttons exist only once the dialog is shown, so skinning has to come after
			// super.show().
			AlertDialog dialog = super.show();
			// Both a positive and a negative button must be set: getButton gives null for a
			// missing one.
			skinButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), R.drawable.ic_eqadd_ok, R.string.button_ok);
			skinButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), R.drawable.ic_eqadd_cancel, R.string.button_cancel);
			return dialog;
		}

		private void skinButton(Button button, int image, int text) {
			button.setBackgroundResource(image);
			button.setTextColor(Color.WHITE);
			// Puts the word back over the callers' blank text, giving "OK" and "Cancel".
			button.setText(text);
		}
	}
}
