package com.belrevex.teamun.module.action;

import android.os.Bundle;
import android.view.View;

import com.belrevex.teamun.module.base.BaseActivity;

/**
 * Crops the image at the "path" extra (ratio "rat") and returns the cropped file under "path".
 */
public class CropImageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		return null;
	}
}
