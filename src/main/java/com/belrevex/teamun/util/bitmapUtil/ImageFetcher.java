package com.belrevex.teamun.util.bitmapUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads network images into ImageViews off the main thread: memory cache first, then the disk
 * cache file, else a download into it. Bitmaps are decoded down to about imageSize pixels per
 * side. Only the latest request made for a view is shown in it.
 */
public class ImageFetcher {

	private static final String DEFAULT_CACHE_DIR = "images";
	private static final int FADE_IN_TIME = 200;
	/**
	 * Three worker threads shared by every fetcher; further requests wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Context context;
	private final int imageSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Latest url asked for each view; only touched on the main thread. */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
	private ImageCache imageCache;
	private boolean fadeInBitmap = true;

	public ImageFetcher(Context context, int imageSize) {
		// Application context so the fetcher never holds on to an activity.
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	/**
	 * Uses the cache kept in the given fragment manager, creating it with these params the first
	 * time.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/**
	 * When true (the default) a loaded image fades in over 200 ms instead of appearing at once.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		fadeInBitmap = fadeIn;
	}

	/**
	 * Shows the image at url in the view; the view keeps its current drawable until the image
	 * arrives, and keeps it for good when the download or decode fails.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		if (imageCache == null) {
			// Without addImageCache a cache is made here that is not retained and belongs to this
			// fetcher only.
			imageCache = new ImageCache(new ImageCache.ImageCacheParams(context, DEFAULT_CACHE_DIR));
		}
		// Captured so the worker keeps using this cache even if addImageCache replaces the field
		// meanwhile.
		final ImageCache cache = imageCache;
		Bitmap cached = cache.getBitmapFromMemCache(url);
		if (cached != null) {
			// A hit drops any pending request, so an older download that finishes later does not
			// overwrite this image.
			requests.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		// A later call for the same view replaces this url, and this result is then dropped when
		// it arrives.
		requests.put(imageView, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(cache, url);
				if (bitmap == null) {
					return;
				}
				// Cached on the worker even if the view has moved on, so the next request for this
				// url is a hit.
				cache.addBitmapToMemCache(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the latest url asked for this view is shown; a view reused for
						// another url keeps the newer image.
						if (url.equals(requests.get(imageView))) {
							requests.remove(imageView);
							setImageBitmap(imageView, bitmap);
						}
					}
				});
			}
		});
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (fadeInBitmap) {
			Resources res = imageView.getResources();
			// Fades in from transparent, not from the drawable the view showed before.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(res, bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Worker thread: makes sure the url is in the disk cache, then decodes it.
	 */
	private Bitmap fetch(ImageCache cache, String url) {
		File file = cache.getDiskCacheFile(url);
		// An existing file is decoded without downloading; a failed download ends the load with
		// null.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		Bitmap bitmap = decodeSampled(file.getAbsolutePath(), imageSize, imageSize);
		if (bitmap == null) {
			// 不是图片的下载结果不留在缓存里，下次重新下载
			file.delete();
		}
		return bitmap;
	}

	/**
	 * Downloads into a temporary file next to the target and renames it, so a broken download
	 * never leaves a partial cache file.
	 */
	private static boolean download(String url, File target) {
		// The thread id is in the name so two workers fetching the same url write separate temp
		// files.
		File tmp = new File(target.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads; a timeout ends as IOException and false.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure, and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before the rename so every byte is written; set to null so finally does not
			// close it again.
			out.close();
			out = null;
			// A failed rename returns false, and the temp file is removed in finally.
			return tmp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			// After a successful rename the temp file is gone; otherwise the partial file is
			// removed here.
			if (tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps both sides at least
	 * reqWidth x reqHeight; null when the file is not an image.
	 */
	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: reads the size without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// e.g. 1600x1200 with imageSize 300: 800x600 and 400x300 still cover it, 200x150 does not,
		// so sample 4 gives 400x300.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			// Running out of memory is reported as null, and fetch then deletes the cache file.
			return null;
		}
	}
}
