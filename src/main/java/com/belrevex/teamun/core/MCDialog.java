/*
 * Builds and shows a themed prompt dialog whose title, body and up to three buttons are set
 * through chained Builder setters. create() inflates one fixed layout and fills in whatever was
 * set. It hides the buttons and separators left unset and picks button backgrounds to suit the
 * buttons that remain. A text message takes precedence, and a custom content view replaces the
 * message area only when no message was set. Each button click dismisses the dialog before calling
 * its listener with the matching DialogInterface button constant.
 */
package com.belrevex.teamun.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.util.StringUtil;

/**
 * 通用提示对话框
 * 
 */
public class MCDialog extends Dialog {
	public MCDialog(Context context, int theme) {

		super(context, theme);

	}

	public MCDialog(Context context) {

		super(context);
	}

	/**
	 * Setters only store values and no view is touched until create(), so they may be called in
	 * any order, and a repeated call replaces the earlier value.
	 */
	public static class Builder {

		private String message;

		private String title;

		private String leftButtonText;

		private String rightButtonText;

		private String centerButtonText;

		private Context context;

		private View contentView;

		/**
		 * -1 means not set; the one-argument constructor turns it into Gravity.CENTER, while the
		 * two-argument one keeps whatever Gravity flags it is given.
		 */
		private int gravity = -1;

		/**
		 * These four views are captured during create() and refer to the most recently created
		 * dialog; until then they are null.
		 */
		private TextView titleView;

		private LinearLayout buttonLayout;

		private TextView partingLineView;

		private LinearLayout titleLayout;

		public Builder(Context context) {

			this.context = context;
			if (gravity == -1) {
				gravity = Gravity.CENTER;
			}
		}

		public Builder(Context context, int gravity) {

			this.context = context;
			this.gravity = gravity;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setMessage(String message) {

			this.message = message;
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setMessage(int message) {

			// Resolves the string resource through the stored context at call time, so the context
			// must already be set, which both constructors do.
			this.message = (String) context.getText(message);
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setTitle(String title) {

			this.title = title;
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setTitle(int title) {

			this.title = (String) context.getText(title);
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setContentView(View v) {

			this.contentView = v;
			return this;
		}

		/**
		 * May be null, in which case the button only dismisses the dialog; a button appears
		 * whenever its text is non-null, whether or not a listener was given.
		 */
		DialogInterface.OnClickListener leftButtonClickListener;

		public com.belrevex.teamun.core.MCDialog.Builder setLeftButton(int leftButtonText, DialogInterface.OnClickListener listener) {

			this.leftButtonText = (String) context.getText(leftButtonText);
			this.leftButtonClickListener = listener;
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setLeftButton(String leftButtonText, DialogInterface.OnClickListener listener) {

			this.leftButtonText = leftButtonText;
			this.leftButtonClickListener = listener;
			return this;
		}

		DialogInterface.OnClickListener rightButtonClickListener;

		public com.belrevex.teamun.core.MCDialog.Builder setRightButton(int rightButtonText, DialogInterface.OnClickListener listener) {

			this.rightButtonText = (String) context.getText(rightButtonText);
			this.rightButtonClickListener = listener;
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setRightButton(String rightButtonText, DialogInterface.OnClickListener listener) {

			this.rightButtonText = rightButtonText;
			this.rightButtonClickListener = listener;
			return this;
		}

		DialogInterface.OnClickListener centerButtonClickListener;

		public com.belrevex.teamun.core.MCDialog.Builder setCenterButton(int centerButtonText, DialogInterface.OnClickListener listener) {

			this.centerButtonText = (String) context.getText(centerButtonText);
			this.centerButtonClickListener = listener;
			return this;
		}

		public com.belrevex.teamun.core.MCDialog.Builder setCenterButton(String centerButtonText, DialogInterface.OnClickListener listener) {

			this.centerButtonText = centerButtonText;
			this.centerButtonClickListener = listener;
			return this;
		}

		public MCDialog create() {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The MCDialog style supplies the window look; the layout is inflated without a parent
			// because it becomes the dialog's content view.
			final MCDialog dialog = new MCDialog(context, R.style.MCDialog);

			View layout = inflater.inflate(R.layout.dialog_default_blue, null);

			titleView = (TextView) layout.findViewById(R.id.title);
			buttonLayout = (LinearLayout) layout.findViewById(R.id.button_layout);
			partingLineView = (TextView) layout.findViewById(R.id.parting_line);
			titleLayout = (LinearLayout) layout.findViewById(R.id.title_layout);
			// A null or empty title shows the hint string instead.
			if (!StringUtil.isEmpty(this.title)) {
				titleView.setText(this.title);
			} else {
				titleView.setText(R.string.hint);
			}

			// set the confirm button

			if (leftButtonText != null) {

				((Button) layout.findViewById(R.id.left)).setText(leftButtonText);

				// Dismiss runs before the listener, so the listener sees the dialog already
				// dismissed; -1 is DialogInterface.BUTTON_POSITIVE.
				if (leftButtonClickListener != null) {
					((Button) layout.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();

							leftButtonClickListener.onClick(dialog, -1);

						}
					});
				} else {
					((Button) layout.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
				}

			} else {

				// 如果没有正确按钮：
				layout.findViewById(R.id.left).setVisibility(View.GONE);
				// separator1 is hidden together with the left button.
				layout.findViewById(R.id.separator1).setVisibility(View.GONE);
			}

			// set the cancel button
			if (rightButtonText != null) {

				((Button) layout.findViewById(R.id.right)).setText(rightButtonText);

				if (rightButtonClickListener != null) {
					((Button) layout.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();

							// -2 is DialogInterface.BUTTON_NEGATIVE, letting a shared listener
							// tell which button fired.
							rightButtonClickListener.onClick(dialog, -2);
						}
					});
				} else {
					((Button) layout.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
				}

			} else {

				// 如果没有取消按钮：
				layout.findViewById(R.id.right).setVisibility(View.GONE);
				layout.findViewById(R.id.separator2).setVisibility(View.GONE);
			}

			// set the center button

			if (centerButtonText != null) {

				((Button) layout.findViewById(R.id.center)).setText(centerButtonText);

				// After the listener is bound, the center background depends on the side buttons.
				// With neither it gets the center style, with only left the right-edge style, and
				// with only right the left-edge style. With both it keeps the layout's default.
				if (centerButtonClickListener != null) {
					((Button) layout.findViewById(R.id.center)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();

							// -3 is DialogInterface.BUTTON_NEUTRAL.
							centerButtonClickListener.onClick(dialog, -3);
						}
					});
				} else {
					((Button) layout.findViewById(R.id.center)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});

				}

				// 根据是否同时存在左右按钮，以及存在的左右按钮类型来设置中心去按钮的背景图以适应显示要求：
				if (leftButtonText == null && rightButtonText == null) {
					((Button) layout.findViewById(R.id.center)).setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
				} else if (leftButtonText != null && rightButtonText == null) {
					((Button) layout.findViewById(R.id.center)).setBackgroundResource(R.drawable.sel_dialog_btn_right_bg);
				} else if (leftButtonText == null && rightButtonText != null) {
					((Button) layout.findViewById(R.id.center)).setBackgroundResource(R.drawable.sel_dialog_btn_left_bg);
				}

			} else {

				// 如果没有中心按钮
				layout.findViewById(R.id.center).setVisibility(View.GONE);
				// 根据是否同时存在左右按钮，以及存在的左右按钮类型来设置分割线的显示
				if (leftButtonText != null && rightButtonText != null) {
					// 同时存在左右按钮时：
					layout.findViewById(R.id.separator1).setVisibility(View.GONE);
					// With no center button, both separators go when both side buttons exist. When
					// only one side button exists, only its separator goes and that button takes
					// the center background.
					layout.findViewById(R.id.separator2).setVisibility(View.GONE);
				} else if (leftButtonText != null && rightButtonText == null) {
					// 只存在左按钮时：
					layout.findViewById(R.id.separator1).setVisibility(View.GONE);
					((Button) layout.findViewById(R.id.left)).setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
				} else if (leftButtonText == null && rightButtonText != null) {
					// 只存在右按钮时：
					layout.findViewById(R.id.separator2).setVisibility(View.GONE);
					((Button) layout.findViewById(R.id.right)).setBackgroundResource(R.drawable.sel_dialog_btn_center_bg);
				}

			}

			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.msg)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.msg_layout)).removeAllViews();

				((LinearLayout) layout.findViewById(R.id.msg_layout)).addView(contentView, new ViewGroup.LayoutParams(-1, -2));
			}

			// Gravity is set on the dialog window, so Gravity.BOTTOM, for example, places the
			// whole dialog at the screen bottom.
			Window window = dialog.getWindow();
			window.setGravity(gravity);
			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * Each call builds a fresh dialog, so repeated calls show separate dialogs and rebind the
		 * captured views to the newest one.
		 */
		public MCDialog show() {

			MCDialog dialog = create();

			dialog.show();

			return dialog;
		}

		/**
		 * Acts on the last dialog built by create() or show(); called before either, titleLayout
		 * is still null and this throws a NullPointerException.
		 */
		public void showTitle(boolean visible) {

			if (visible) {
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Toggles the button row and the parting line together, with the same precondition as
		 * showTitle.
		 */
		public void showButton(boolean visible) {

			if (visible) {
				buttonLayout.setVisibility(View.VISIBLE);
				partingLineView.setVisibility(View.VISIBLE);
			} else {
				buttonLayout.setVisibility(View.GONE);
				partingLineView.setVisibility(View.GONE);
			}
		}
	}
}
