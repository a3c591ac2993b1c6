/*
 * Resolves image URLs to drawables through three tiers: a process-wide LRU memory cache, files in
 * the download directory named by a hash of the URL, and a network fetch on a background thread.
 * loadDrawable returns a drawable at once only on a memory or disk hit. On a miss it pushes the
 * URL onto a stack and starts a LoadImageThread if none is running. The worker pops URLs
 * last-in-first-out until the stack is empty, downloads each one, stores it in memory and on disk,
 * and posts the result through a Handler so the ImageCallback runs on the Handler's thread. The
 * loading flag and the stack are guarded together by locking loadStack.
 */
package com.belrevex.teamun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;

public class AsyncImageLoader {
	String cachePath;
	boolean loading = false;
	Stack<String> loadStack;

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private class LoadImageResult {
		public String ImageUrl;
		public Drawable ImageDrawable;
	}

	ImageCallback imageCallback;

	/**
	 * Static, so every loader instance shares it; entries are keyed by the full image URL.
	 */
	private static LruCache<String, Drawable> imageCache; // 创建Cache

	static {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();// 获取最大的运行内存
		// The budget is in bytes, matching sizeOf; for example, a 64 MB max heap (67108864) gives
		// 8388608 bytes.
		int cacheSize = maxMemory / 8;// 给图片缓存设置最大为运行内存的1/8
		imageCache = new MyLruCache(cacheSize) {

			@Override
			protected int sizeOf(String key, Drawable value) {
				// Counts the bitmap's bytes so the 1/8 limit is compared in the same unit; other
				// drawables fall back to width*height.
				Bitmap bitmap = value instanceof BitmapDrawable ? ((BitmapDrawable) value).getBitmap() : null;
				if (bitmap != null)
					return bitmap.getRowBytes() * bitmap.getHeight();
				return value.getMinimumHeight() * value.getMinimumWidth();
			};
		};
	}

	public AsyncImageLoader(ImageCallback imageCallback) {

		this.imageCallback = imageCallback;
		File cacheDir;
		cacheDir = new File(Constant.PATH_DOWNLOAD_DIR);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		// Kept as the folder that both loadFromLocal and saveBitmap build file names under.
		cachePath = cacheDir.toString();
		// Each instance has its own stack, so each loader runs its own worker thread.
		loadStack = new Stack<String>();
	}

	/**
	 * Returns null for an empty URL and also when a fetch is queued; in the queued case the caller
	 * gets the image later through imageCallback.
	 */
	public Drawable loadDrawable(final String imageUrl) {
		Drawable result = null;
		if (!StringUtil.isEmpty(imageUrl)) {
			if (imageCache.get(imageUrl) != null) {
				// 缓存中有就直接取出来使用
				result = imageCache.get(imageUrl);
			} else {

				Drawable localdrawable = loadFromLocal(imageUrl);
				if (localdrawable != null) {
					result = localdrawable;
				} else {
					// The push and the check-and-set of loading share the lock the worker uses to
					// clear loading. A URL pushed just as the worker finds the stack empty is
					// therefore either popped by that worker or starts a new thread.
					synchronized (loadStack) {
						PushImageUrl(imageUrl);
						if (!loading) {
							loading = true;
							LoadImageThread loadImageThread = new LoadImageThread();
							loadImageThread.start();
						}
					}
				}
			}
		}
		return result;

	}

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the loader, so
	 * that thread needs a Looper, and the callbacks run there.
	 */
	Handler loadImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadImageResult result = (LoadImageResult) msg.obj;
			imageCallback.imageLoaded(result.ImageDrawable, result.ImageUrl);
		}
	};

	/**
	 * Returns null when the connection, read or decode throws, or when the heap is nearly full; in
	 * that last case nothing is cached or saved.
	 */
	private Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			URL myurl = new URL(imageUrl);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection) myurl.openConnection();
			conn.connect();
			InputStream inputStream;
			inputStream = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			{
				long maxHeap = Runtime.getRuntime().maxMemory();
				long allocatedHeap = Runtime.getRuntime().totalMemory();
				// Skips keeping the image once the VM has allocated 95% or more of its max heap;
				// for example, with a 128 MB max the limit is 121.6 MB.
				if (allocatedHeap < maxHeap * 0.95) {
					drawable = new BitmapDrawable(bitmap);
					saveBitmap(imageUrl, bitmap);
					imageCache.put(imageUrl, drawable);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	private Drawable loadFromLocal(String imageUrl) {
		Drawable drawable = null;
		File cacheFile;
		String MD5Url = getMD5Str(imageUrl);
		// The file name matches saveBitmap's: the same hash plus an extension picked from the end
		// of the URL.
		if (imageUrl.endsWith(".png") || imageUrl.endsWith(".PNG"))
			cacheFile = new File(cachePath, MD5Url + ".png");
		else if (imageUrl.endsWith("gif") || imageUrl.endsWith(".GIF"))
			cacheFile = new File(cachePath, MD5Url + ".gif");
		else
			cacheFile = new File(cachePath, MD5Url + ".jpeg");
		if (cacheFile.exists()) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			try {
				{
					long maxHeap = Runtime.getRuntime().maxMemory();
					long allocatedHeap = Runtime.getRuntime().totalMemory();
					if (allocatedHeap < maxHeap * 0.95) {
						// Any exception here is swallowed and leaves drawable null, so
						// loadDrawable falls through to a network fetch.
						drawable = Drawable.createFromPath(cacheFile.getPath());
					}
				}

			} catch (Exception e) {
			}

		}
		return drawable;
	}

	private String PopImageUrl() {
		// Called from inside run's synchronized block; Java monitors are reentrant, so the nested
		// lock does not block.
		synchronized (loadStack) {
			if (!loadStack.isEmpty())
				return loadStack.pop();
			else
				return null;
		}
	}

	private void PushImageUrl(String imageUrl) {
		synchronized (loadStack) {
			loadStack.push(imageUrl);
		}
	}

	public class LoadImageThread extends Thread {
		@Override
		public void run() {
			// The loop ends only when a pop under the lock finds the stack empty. URLs pushed more
			// than once are fetched once per push.
			while (loading) {
				String loadUrl;
				synchronized (loadStack) {
					loadUrl = PopImageUrl();
					if (loadUrl == null)
						loading = false;
				}
				if (loadUrl != null) {
					Message msg = new Message();
					LoadImageResult result = new LoadImageResult();
					result.ImageUrl = loadUrl;
					// May be null on failure; the callback still receives the URL with a null
					// drawable.
					result.ImageDrawable = loadImageFromUrl(loadUrl);
					msg.obj = result;
					loadImageHandler.sendMessage(msg);
				}
			}
		}
	}

	private void saveBitmap(String imageUrl, Bitmap bitmap) {
		int imgFormat = 0;
		// Only lowercase endings are checked; any other URL is written as JPEG at quality 100. For
		// ".gif", fos stays null, so nothing is written or flushed.
		if (imageUrl.endsWith(".png"))
			imgFormat = 1;
		else if (imageUrl.endsWith(".gif"))
			imgFormat = 2;
		FileOutputStream fos = null;
		try {
			File cacheFile;
			String MD5Url = getMD5Str(imageUrl);
			switch (imgFormat) {
			case 0:
				cacheFile = new File(cachePath + "/" + MD5Url + ".jpeg");
				fos = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				break;
			case 1:
				cacheFile = new File(cachePath + "/" + MD5Url + ".png");
				fos = new FileOutputStream(cacheFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				break;
			case 2:
				// gif图片不保存到本地
			}

			if (fos != null)
				fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取字符串MD5值(十六进制)的中间16位并转为大写，用作缓存文件名
	 * @param str
	 *            原字符串
	 * @return 16位大写字符串
	 */

	private static String getMD5Str(String str) {

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {

			System.out.println("NoSuchAlgorithmException caught!");

			// Ends the whole process if the VM offers no MD5 implementation.
			System.exit(-1);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {

			// Pads single-digit hex bytes with a zero (0x0a becomes "0a"), so each byte gives
			// exactly two characters and the substring offsets line up with bytes 4 to 11.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)

				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));

			else

				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));

		}

		return md5StrBuff.substring(8, 24).toString().toUpperCase();

	}
}
