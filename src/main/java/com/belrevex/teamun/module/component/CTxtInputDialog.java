package com.belrevex.teamun.module.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.teamun.R;

/**
 * Dialog with one text field; its right button hands the trimmed, non-empty text to ITxtCallBack.
 */
public class CTxtInputDialog extends Dialog {

	public CTxtInputDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private ITxtCallBack callback;
		private String text;
		private String rightButtonText;
		private DialogInterface.OnClickListener rightButtonClickListener;

		/**
		 * text is the initial content of the field; null leaves it empty.
		 */
		public Builder(Context context, ITxtCallBack callback, String text) {
			this.context = context;
			this.callback = callback;
			this.text = text;
		}

		public Builder setRightButton(String rightButtonText, DialogInterface.OnClickListener listener) {
			this.rightButtonText = rightButtonText;
			this.rightButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds the dialog from R.layout.dialog_txt_input: the EditText R.id.txtInput and the button
		 * R.id.right.
		 */
		public CTxtInputDialog create() {
			final CTxtInputDialog dialog = new CTxtInputDialog(context, R.style.MCDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_txt_input, null);
			final EditText input = (EditText) layout.findViewById(R.id.txtInput);
			if (text != null) {
				input.setText(text);
				// Puts the cursor after the initial text.
				input.setSelection(input.getText().length());
			}
			TextView right = (TextView) layout.findViewById(R.id.right);
			if (rightButtonText != null) {
				// Without rightButtonText the label from the layout stays.
				right.setText(rightButtonText);
			}
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (rightButtonClickListener != null) {
						// The listener runs before the text callback, and also when the text is
						// empty.
						rightButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					// An empty entry is dropped, so the caller keeps its current value.
					String content = input.getText().toString().trim();
					// Whitespace-only input trims to "" and gives no callback.
					if (callback != null && content.length() > 0) {
						callback.callBack(content);
					}
				}
			});
			dialog.setContentView(layout);
			// The keyboard opens together with the dialog.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			return dialog;
		}

		public interface ITxtCallBack {
			void callBack(String content);
		}
	}
}
