/*
 * Loads the image at the "path" extra and turns it upright using the angle from
 * BitmapUtil.getDigree. It then shows the largest centred part whose width to height ratio is rat.
 * Rotating turns the whole upright bitmap and crops it again, so nothing is lost between turns.
 * Save writes the crop to a file and returns that file's path as the result.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.BitmapUtil;

import java.io.File;

/**
 * Crops the image at the "path" extra (ratio "rat") and returns the cropped file under "path".
 * 裁剪取图片正中宽高比为 rat（默认 1，正方形）的最大区域，可左右旋转；显示的就是保存的结果
 */
public class CropImageActivity extends BaseActivity {

	private ImageView imageView;
	/** 已按拍摄方向和旋转摆正的原图 */
	private Bitmap bitmap;
	private Bitmap cropped;
	/**
	 * Width divided by height, so 2 gives a 2:1 strip.
	 */
	private float rat;

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_crop_image, null);
		setTitleLayoutVisible(false);
		imageView = (ImageView) rootView.findViewById(R.id.modify_avatar_image);
		rootView.findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(this);
		rootView.findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(this);
		rootView.findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
		String path = getIntent().getStringExtra("path");
		rat = getIntent().getFloatExtra("rat", 1f);
		bitmap = BitmapUtil.compressBitmap(path);
		if (bitmap == null) {
			MCToast.show(R.string.tip_sdcard, this);
		} else {
			bitmap = BitmapUtil.rotaingImageView(BitmapUtil.getDigree(path), bitmap);
			crop();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_save:
			save();
			break;
		}
	}

	private void rotate(int angle) {
		if (bitmap != null) {
			// The rotation is applied to the uncropped bitmap and the crop is worked out again
			// from its new size.
			bitmap = BitmapUtil.rotaingImageView(angle, bitmap);
			crop();
		}
	}

	/** 取正中宽/高为 rat 的最大区域 */
	private void crop() {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cw = w;
		// For example, 1000x800 at rat 2 gives a height of 500, which fits, so the crop is
		// 1000x500 at (0,150). For 800x300 the height 400 is too tall, so the crop becomes 600x300
		// at (100,0).
		int ch = Math.round(w / rat);
		if (ch > h) {
			ch = h;
			cw = Math.round(h * rat);
		}
		cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		imageView.setImageBitmap(cropped);
	}

	/** 保存失败（或没有图片）时 "path" 为空，调用方提示检查 SD 卡 */
	private void save() {
		File file = cropped == null ? null : BitmapUtil.saveToLocalFile(cropped);
		Intent data = new Intent();
		data.putExtra("path", file == null ? null : file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
