package com.belrevex.teamun.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera or the image picker; the result comes back to the activity's
 * onActivityResult under the given request code.
 */
public class TakePhotoUtil {

	/**
	 * Opens the camera and asks it to write the photo to photoPath. Nothing happens when the path
	 * is empty (no SD card) or no camera app exists.
	 */
	public static void takePhotoByCamera(Activity activity, String photoPath, int requestCode) {
		if (activity == null || StringUtil.isEmpty(photoPath)) {
			return;
		}
		File file = new File(photoPath);
		File parent = file.getParentFile();
		// The parent folder is created first so the camera has a place to write the file.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the photo is written to photoPath, which the caller reads once the
		// result arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the picker for one image; the chosen image's Uri comes back as the result data.
	 */
	public static void takePhotoAlbum(Activity activity, int requestCode) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Only pickers that can open the content as a stream are offered.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
