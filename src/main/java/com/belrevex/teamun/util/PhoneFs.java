package com.belrevex.teamun.util;

import android.os.Environment;

import java.io.File;

/**
 * Locations on the phone's file system.
 */
public class PhoneFs {

	/**
	 * The shared external storage (SD card) root folder.
	 */
	public static File getExternalStorageDirectory() {
		// The folder is returned whether or not the storage is mounted.
		return Environment.getExternalStorageDirectory();
	}
}
