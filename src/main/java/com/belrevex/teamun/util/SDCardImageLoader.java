package com.belrevex.teamun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews off the main thread, shrunk to the screen size and
 * further by the caller's rate, through a memory cache shared by all loaders. The caller sets the
 * file path as the view's tag; a late result is only shown if the tag still holds that path.
 */
public class SDCardImageLoader {

	/**
	 * Static, so every loader shares one cache; the rate is part of each key, so one file at two
	 * rates is cached twice.
	 */
	private static final LruCache<String, Bitmap> imageCache;
	/**
	 * Two worker threads for all loaders; further requests wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	static {
		// 图片缓存最大为运行内存的1/8，按字节计
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		imageCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes, to match the byte budget above; e.g. 100 rows of 400 bytes count 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	private final int screenW;
	private final int screenH;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * Shows the file in the view: at once from the cache, otherwise after decoding on a worker
	 * thread. smallRate divides the screen-sized target further, so 3 loads a third of the screen
	 * size, as used for grid cells.
	 */
	public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
		if (StringUtil.isEmpty(filePath) || imageView == null) {
			return;
		}
		// The rate is in the key so a small grid copy never stands in for a larger copy of the
		// same file.
		final String key = smallRate + "_" + filePath;
		Bitmap cached = imageCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitMapFromPath(smallRate, filePath);
				if (bitmap == null) {
					return;
				}
				// Cached even when the view has moved on to another path, so the next request for
				// this one is a hit.
				imageCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 视图已被复用给其他图片时不再设置
						if (filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the file on the calling thread with a power-of-two sample size so the image is
	 * about the screen size divided by smallRate; null when it cannot be decoded.
	 */
	public Bitmap getBitMapFromPath(int smallRate, String filePath) {
		if (StringUtil.isEmpty(filePath)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// A rate of 0 or below counts as 1, so the division never fails.
		int rate = Math.max(smallRate, 1);
		// Kept at least 1; a target of 0 would keep the loop below doubling until the int
		// overflowed.
		int reqW = Math.max(screenW / rate, 1);
		int reqH = Math.max(screenH / rate, 1);
		int sample = 1;
		// Halve while the next halving still covers the target; e.g. 4000x3000 on a 1080x1920
		// screen at rate 3 (360x640) stops at sample 4, giving 1000x750.
		while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
