package com.belrevex.teamun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers for uploading and showing photos: shrinking, EXIF rotation, saving to a temp
 * file, downloading to the photo folder and loading a rounded network image.
 */
public class BitmapUtil {

	/**
	 * Longest side, in pixels, that compressBitmap aims for.
	 */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/**
	 * Decodes the file, halving the size until the longest side is at most 1280 pixels; null when
	 * the file cannot be decoded.
	 */
	public static Bitmap compressBitmap(String path) {
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longSide / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Writes the bitmap as JPEG into a new file in the day's temp folder and returns that file;
	 * null when the bitmap is null or the file cannot be written.
	 */
	public static File saveToLocalFile(Bitmap bitmap) {
		String path = CacheManager.getPhotoPath();
		if (bitmap == null || path == null) {
			return null;
		}
		File file = new File(path + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Prepares a local photo for upload: shrinks it, turns it upright from its EXIF orientation
	 * and saves it as a temp JPEG. Returns the temp file's path, or the original path when that
	 * fails.
	 */
	public static String dealOnUpdate(String path) {
		Bitmap bitmap = compressBitmap(path);
		if (bitmap == null) {
			return path;
		}
		bitmap = rotaingImageView(getDigree(path), bitmap);
		File file = saveToLocalFile(bitmap);
		bitmap.recycle();
		return file == null ? path : file.getAbsolutePath();
	}

	/**
	 * The clockwise rotation (0, 90, 180 or 270) stored in the photo's EXIF orientation; 0 when
	 * there is none.
	 */
	public static int getDigree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Returns the bitmap rotated clockwise by angle degrees; the same bitmap when angle is 0 or
	 * the bitmap is null. The source is recycled when a new bitmap is made.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	/**
	 * Downloads the image into the app's photo folder and returns the saved file's path. Runs on
	 * the calling thread, so it must not run on the main thread.
	 */
	public static String loadImageFromUrl(String url) throws IOException {
		File dir = new File(Constant.PATH_IMAGE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		String lower = url.toLowerCase();
		String ext = lower.endsWith(".png") ? ".png" : lower.endsWith(".gif") ? ".gif" : ".jpg";
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ext);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Shows the network image in the view with corners rounded by round pixels, showing defaultRes
	 * while loading and when the url is empty or fails.
	 */
	public static void createImageFromUrl(String url, ImageView imageView, int defaultRes, int round) {
		if (imageView == null) {
			return;
		}
		ImgLoaderMgr.initImageLoader(imageView.getContext().getApplicationContext());
		if (StringUtil.isEmpty(url)) {
			imageView.setImageResource(defaultRes);
			return;
		}
		DisplayImageOptions options = ImgLoaderMgr.createRoundDisImgOptions(defaultRes, defaultRes, defaultRes, round);
		ImgLoaderMgr.getFromNet(url, imageView, options);
	}
}
