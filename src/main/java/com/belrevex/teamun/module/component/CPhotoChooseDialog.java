package com.belrevex.teamun.module.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.teamun.R;

/**
 * Bottom dialog offering "from album" and "take photo"; the choice goes to Builder.IPhotoCallBack.
 */
public class CPhotoChooseDialog extends Dialog {

	public CPhotoChooseDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/** Mode reported when the user picks the album. */
		private static final int MODE_ALBUM = 301;
		/** Mode reported when the user picks the camera. */
		private static final int MODE_CAMERA = 302;

		private Context context;
		private IPhotoCallBack callback;

		public Builder(Context context, IPhotoCallBack callback) {
			this.context = context;
			this.callback = callback;
		}

		/**
		 * Builds the dialog from R.layout.photo_select: R.id.photo picks the album, R.id.takePhoto the
		 * camera and R.id.cancelPhoto only closes it.
		 */
		public CPhotoChooseDialog create() {
			final CPhotoChooseDialog dialog = new CPhotoChooseDialog(context, R.style.MyDialogStyleBottom);
			View layout = LayoutInflater.from(context).inflate(R.layout.photo_select, null);
			layout.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the mode is reported.
					dialog.dismiss();
					// callback is called without a null check, so the Builder needs a non-null
					// one.
					callback.callBack(MODE_ALBUM);
				}
			});
			layout.findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.callBack(MODE_CAMERA);
				}
			});
			layout.findViewById(R.id.cancelPhoto).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel reports nothing, and neither does a touch outside the dialog.
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// Full width and its own height, pinned to the bottom; set after setContentView.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		public interface IPhotoCallBack {
			/**
			 * mode is 301 for the album and 302 for the camera.
			 */
			void callBack(int mode);
		}
	}
}
