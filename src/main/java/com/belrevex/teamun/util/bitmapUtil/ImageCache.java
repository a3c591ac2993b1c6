package com.belrevex.teamun.util.bitmapUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Memory and disk cache for ImageFetcher: decoded bitmaps in an LruCache sized as a share of the
 * heap, downloaded files in a cache folder named by the MD5 of their url. The memory cache is
 * kept in a retained fragment so it survives configuration changes.
 */
public class ImageCache {

	private static final String RETAIN_TAG = "ImageCache";

	/**
	 * Settings for a cache: the disk folder and the memory share.
	 */
	public static class ImageCacheParams {
		final File diskCacheDir;
		/**
		 * Default share is an eighth of the maximum heap, in bytes, to match sizeOf below.
		 */
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

		/**
		 * diskCacheDirectoryName is a folder inside the app's external cache folder, or inside the
		 * internal cache folder when no SD card is mounted.
		 */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			File base = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				base = context.getExternalCacheDir();
			}
			if (base == null) {
				base = context.getCacheDir();
			}
			diskCacheDir = new File(base, diskCacheDirectoryName);
		}

		/**
		 * Memory cache size as a share of the maximum heap, between 0.01 and 0.8; 0.25 gives a
		 * quarter.
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			// e.g. 0.25 of a 64 MB heap (67108864 bytes) gives 16777216 bytes.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	ImageCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes, so the budget from the params is in bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
		diskCacheDir = params.diskCacheDir;
	}

	/**
	 * The cache kept in the fragment manager's retained fragment, created there on first use.
	 */
	static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(RETAIN_TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			// commitAllowingStateLoss lets this run after the activity saved its state; the add
			// itself runs later.
			fragmentManager.beginTransaction().add(fragment, RETAIN_TAG).commitAllowingStateLoss();
		}
		// A fragment retained from before a configuration change already holds its cache, and the
		// params are then ignored.
		if (fragment.cache == null) {
			fragment.cache = new ImageCache(params);
		}
		return fragment.cache;
	}

	Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	void addBitmapToMemCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			memoryCache.put(url, bitmap);
		}
	}

	/**
	 * The file that holds (or will hold) the download of this url; the folder is created if
	 * needed.
	 */
	File getDiskCacheFile(String url) {
		if (!diskCacheDir.exists()) {
			diskCacheDir.mkdirs();
		}
		// The MD5 hex name is 32 characters whatever the url holds, so slashes and query text
		// never reach the file system.
		return new File(diskCacheDir, hashKey(url));
	}

	private static String hashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Fallback name from hashCode; different urls can map to the same file.
			return String.valueOf(key.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * Headless fragment that is retained across configuration changes and holds the cache.
	 */
	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retained, so the fragment and its cache outlive the activity being recreated.
			setRetainInstance(true);
		}
	}
}
