/*
 * Wraps the Universal Image Loader singleton: initImageLoader configures it once with memory and
 * disk caches, and the static helpers build display options or start loads. Most helpers first
 * check that the wrapper instance exists. Before init, the option builders return null, and the
 * display helpers skip null options, so calls made too early do nothing instead of reaching the
 * loader.
 */
package com.belrevex.teamun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImgLoaderMgr {
    /**
     * Set by the first initImageLoader call and never cleared; getImgLoaderMgr returns null until
     * then.
     */
    private static ImgLoaderMgr simgLoaderMgr = null;
    /**
     * The first call's context configures the loader; later calls return the same instance and
     * ignore their context.
     */
    public static ImgLoaderMgr initImageLoader(Context context) {
        ImgLoaderMgr ilm = null;
        if(simgLoaderMgr != null){
            ilm = simgLoaderMgr;
        }else{
            simgLoaderMgr = new ImgLoaderMgr(context);
            ilm = simgLoaderMgr;
        }
        return ilm;
    }

    public static ImgLoaderMgr getImgLoaderMgr(){
        return simgLoaderMgr;
    }

    public static DisplayImageOptions createDisImgOptions(int showImageOnLoading,
                                                          int showImageForEmptyUri, int showImageOnFail){
        // ARGB_8888 keeps alpha at 4 bytes per pixel; the RGB_565 variant below uses 2 bytes and
        // drops transparency.
        return createDisImgOptionsWithConfig(showImageOnLoading,showImageForEmptyUri,showImageOnFail, Bitmap.Config.ARGB_8888);
    }

    public static DisplayImageOptions createDisImgOptions_RGB565(int showImageOnLoading,
                                                          int showImageForEmptyUri, int showImageOnFail){
        return createDisImgOptionsWithConfig(showImageOnLoading,showImageForEmptyUri,showImageOnFail, Bitmap.Config.RGB_565);
    }

    /**
     * Common builder: caches in memory and on disk, and applies EXIF orientation when decoding.
     */
    private static DisplayImageOptions createDisImgOptionsWithConfig(int showImageOnLoading,
                                                                     int showImageForEmptyUri, int showImageOnFail,Bitmap.Config configCode) {
        DisplayImageOptions options = null;
        if(ImageLoader.getInstance() != null && getImgLoaderMgr() != null){
            DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
            build.showImageOnLoading(showImageOnLoading);
            build.showImageForEmptyUri(showImageForEmptyUri);
            build.showImageOnFail(showImageOnFail);
            build.cacheInMemory(true);
            build.cacheOnDisc(true);
            build.considerExifParams(true);
            build.bitmapConfig(configCode);
            options = build.build();
        }
        return options;
    }

    public static void getFromDisk(String path,ImageView imgview,DisplayImageOptions options){
        if(ImageLoader.getInstance() != null && getImgLoaderMgr() != null && !TextUtils.isEmpty(path)
                && imgview != null && options != null){
            ImageLoader.getInstance().displayImage("file://" + path, imgview, options);
        }
    }

    public static Bitmap getBitmapFromDisk(String path){
        Bitmap bmp = null;
        if(ImageLoader.getInstance() != null && getImgLoaderMgr() != null && !TextUtils.isEmpty(path)){
            // Synchronous load that blocks the calling thread until the bitmap is decoded; null
            // when the guard fails.
            bmp = ImageLoader.getInstance().loadImageSync("file://" + path);
        }
        return bmp;
    }

    public static void getFromNet(String url,ImageView imgview,DisplayImageOptions options){
        if(ImageLoader.getInstance() != null && getImgLoaderMgr() != null && !TextUtils.isEmpty(url)
                && imgview != null && options != null){
            ImageLoader.getInstance().displayImage(url, imgview, options);
        }
    }

    public static void getFromNet(String url,ImageView imgview,DisplayImageOptions options,ImageLoadingListener imageLoadingListener,ImageLoadingProgressListener imageLoadingProgressListener){
        if(ImageLoader.getInstance() != null && getImgLoaderMgr() != null && !TextUtils.isEmpty(url)
                && imgview != null && options != null){
            // Same as the plain overload, but also reports load events and download progress to
            // the given listeners.
            ImageLoader.getInstance().displayImage(url, imgview, options,imageLoadingListener,imageLoadingProgressListener);
        }
    }

    private ImgLoaderMgr(Context context) {
        // maxMemory is in bytes; a 192 MB heap gives a 32 MB LRU memory cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory/6;
        // Disk cache is capped at 268435456 bytes (256 MiB) and 300 files, named by MD5 of the
        // URI; tasks run FIFO, and only one decoded size per URI is kept in memory.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .discCacheSize(268435456)
                .discCacheFileCount(300)
                .memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize);

        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    //圆角
    public static DisplayImageOptions createRoundDisImgOptions(int showImageOnLoading,
                                                               int showImageForEmptyUri, int showImageOnFail,int round) {
        // round is handed to RoundedBitmapDisplayer as the corner radius in pixels, applied when
        // the image is displayed.
        DisplayImageOptions options = null;
        if(ImageLoader.getInstance() != null && getImgLoaderMgr() != null){
            DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
            build.showImageOnLoading(showImageOnLoading);
            build.showImageForEmptyUri(showImageForEmptyUri);
            build.showImageOnFail(showImageOnFail);
            build.cacheInMemory(true);
            build.cacheOnDisc(true);
            build.considerExifParams(true);
            build.bitmapConfig(Bitmap.Config.ARGB_8888);
            build.displayer(new RoundedBitmapDisplayer(round));
            options = build.build();
        }
        return options;
    }

    public static void clearUrlImage(String url){
        if(!TextUtils.isEmpty(url)){
            // Removes the cached entries for this URL from memory only; the disk cache is
            // untouched, and this helper does not check init first.
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        }
    }

}
