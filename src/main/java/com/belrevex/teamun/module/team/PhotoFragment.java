/*
 * Shows one photo inside PhotoDetailActivity, either decoded from a local path or loaded from the
 * network through ImgLoaderMgr. It also lets the user save a remote photo to storage. newInstance
 * stores the photo and its position in the arguments, onCreateView reads them back, and initView
 * chooses between the local and remote paths. onPause cancels any pending network display and sets
 * paused, and onResume uses that flag to restart a remote load that had not yet shown its image. A
 * download runs on a background task and, when it yields a path, asks the media scanner to index
 * the file.
 */
package com.belrevex.teamun.module.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.module.team.activity.PhotoDetailActivity;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SDCardImageLoader;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 单个图片显示
 * 
 */
public class PhotoFragment extends Fragment {

	private PhotoInfo photo;

	/**
	 * Cast from getActivity in onCreateView, so this fragment must be hosted by
	 * PhotoDetailActivity or the cast fails.
	 */
	private PhotoDetailActivity context;
	private View rootView;
	private ImageView photoIv;
	private View progressView;
	private View downloadView;
	/**
	 * -1 until read from the arguments that newInstance sets; used only in log output.
	 */
	private int position = -1;
	private DisplayImageOptions options;
	/**
	 * Set by onPause and cleared at the end of onResume. The first onResume after creation sees
	 * false and does not reload.
	 */
	private boolean paused;
	
	/**
	 * Photo and position go into the arguments, which a fragment the system recreates keeps.
	 */
	public static Fragment newInstance(PhotoInfo photo, int position) {
		PhotoFragment pf = new PhotoFragment();
		Bundle args = new Bundle();
		args.putSerializable("photo", photo);
		args.putInt("position", position);
		pf.setArguments(args);
		return pf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = (PhotoDetailActivity) getActivity();
		// The arguments must come from newInstance; without a photo entry, photo is null and the
		// calls on it fail.
		photo = (PhotoInfo) getArguments().getSerializable("photo");
		position = getArguments().getInt("position");
		rootView = LayoutInflater.from(context).inflate(
				R.layout.fragment_photo_detail, null);
		ImgLoaderMgr.initImageLoader(context);
		// The same placeholder drawable is passed for all three image slots of the display
		// options.
		options = ImgLoaderMgr.createDisImgOptions(
				R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		initView();
		MCLog.e("test", "image"+photo.getUrl());
		return rootView;
	}

	private void initImageload() {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你想要改变)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 1)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片。
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				// 此项和上面一项应当选择其一。设置内存缓存的大小
				.diskCache(new UnlimitedDiscCache(cacheDir))
				// 自带的文件名生成工具，哈希编码
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.diskCacheFileCount(100)

				// 先进先出
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				// 自定义数据传输方式(Class extends BaseImageDownloader)
				.imageDownloader(new BaseImageDownloader(context))
				// 全局设定
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A remote image that is still hidden had its load cancelled by onPause, so the view is
		// rebuilt to start the load again. Local photos are already decoded and shown.
		if (paused && !photo.isLocal() && photoIv.getVisibility() != View.VISIBLE) {
			initView();
		}
		paused = false;
		MCLog.e("test", "onResume--"+position);
	}

	@Override
	public void onPause() {
		super.onPause();
		//暂停当前线程的下载
		ImageLoader.getInstance().cancelDisplayTask(photoIv);
		paused = true;
		MCLog.e("test", "onPause--"+position);
	}
	
	private void initView() {
		// Screen width and height are handed to the loader used to decode local files.
		SDCardImageLoader loader = new SDCardImageLoader(
				DimenUtil.getScreenWidth(), DimenUtil.getScreenHeight());
		photoIv = (ImageView) rootView.findViewById(R.id.image);
		progressView = (View) rootView.findViewById(R.id.progressView);
		// Hidden until an image is set. onResume checks this visibility to tell whether a remote
		// load finished.
		photoIv.setVisibility(View.GONE);
		downloadView = (View) rootView.findViewById(R.id.downloadView);
		downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCToast.show(R.string.photo_download_begin, context);
				// Saves the photo from its URL rather than from the bitmap on screen.
				downloadImg(photo.getUrl());
			}
		});
		// Local photos are decoded on this thread and shown at once. The download button is hidden
		// because the file is already on the device.
		if (photo.isLocal()) {
			photoIv.setImageBitmap(loader.getBitMapFromPath(1, photo.getUrl()));
			downloadView.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.GONE);
			photoIv.setVisibility(View.VISIBLE);
		} else {
			// Remote photos keep the progress view until onLoadingComplete replaces it with the
			// image.
			downloadView.setVisibility(View.VISIBLE);
			// 加载资源图片
			ImgLoaderMgr.initImageLoader(context);
			ImgLoaderMgr.getFromNet(
					photo.getUrl(),
					photoIv,
					options,
					new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							photoIv.setImageBitmap(loadedImage);
							progressView.setVisibility(View.GONE);
							photoIv.setVisibility(View.VISIBLE);
						};
					},
					new ImageLoadingProgressListener(){
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
						}

					});
			// Only the remote branch closes the host activity on an image tap; a local image gets
			// no click listener here.
			photoIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	private void downloadImg(final String url) {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String path = null;
				try {
					// Any exception is swallowed and leaves path null, which onPostExecute ignores
					// without a message.
					path = BitmapUtil.loadImageFromUrl(url);
				} catch (Exception e) {
				}
				return path;
			}

			@Override
			protected void onPostExecute(String result) {
				// Success is judged only by a non-empty path. The file is then handed to the media
				// scanner, and a toast confirms the save.
				if (!StringUtil.isEmpty(result)) {
					scanPhotos(result);
					MCToast.show(R.string.photo_download, context);
				}
			}
		}.execute();
	}

	private void scanPhotos(String result){
        try{
            // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the system to index that single
            // file so gallery apps can list it. A failure to send is only printed.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(result));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	
}
