/*
 * Full-screen pager that shows the image paths or URLs passed in the intent, loading each one from
 * local storage through SDCardImageLoader or from the network through ImageFetcher. initBody
 * builds the layout, the pager and both loaders, and onStart relies on those fields when it builds
 * one TouchImageView per path and sets the adapter at the saved position. onPageSelected keeps
 * currentIndex and the "n/total" hint in step with the pager. When the intent sets isDelete, the
 * right button opens a confirm dialog whose confirm action removes the current image both here and
 * in whichever publish screen is open, then rebuilds the adapter.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.module.base.AppManager;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.circle.PublishCircleActivity;
import com.belrevex.teamun.module.team.adapter.PreviewAdapter;
import com.belrevex.teamun.module.team.view.TouchImageView;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.SDCardImageLoader;
import com.belrevex.teamun.util.bitmapUtil.ImageCache;
import com.belrevex.teamun.util.bitmapUtil.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class PreviewImagviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener , View.OnClickListener{
	private ViewPager viewPager;
    private PreviewAdapter previewadapter;
    private TextView photoHintText;
    /**
     * Pager pages, index-aligned with list: page i shows list.get(i).
     */
    private List<TouchImageView> imageList;
    
    private SDCardImageLoader sdcardimageloader;
    private ImageFetcher mImageFetcher;
    private View progressView;
    /**
     * Paths from the "photoList" extra; deletions remove the same index here and from imageList so
     * the two stay aligned.
     */
    private List<String> list;
    /**
     * Position of the shown page, written by onPageSelected and deletePhoto and read back on the
     * next onStart.
     */
    private int currentIndex =0;
    @Override
	protected void onStart() {
	  // The image list is read from the intent once and the pages are rebuilt from it on every
	  // onStart, so coming back to this screen keeps deletions and the shown position.
	  if(list == null){
		  list = getIntent().getStringArrayListExtra("photoList");
		  currentIndex = getIntent().getIntExtra("item", 0);
	  }
	  int item = currentIndex;
	  // Read on every pass; it selects the loader for every page: SDCardImageLoader when true,
	  // ImageFetcher otherwise.
	  boolean isLocal = getIntent().getBooleanExtra("isLocal", false);
	  if(list!=null){
		  if(imageList ==null){
			  imageList = new ArrayList<TouchImageView>();
		  }else{
			  imageList.clear();
		  }
		  for(int i = 0; i<list.size();i++){
			  TouchImageView iview = new TouchImageView(this);
			  LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			  iview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			  iview.setLayoutParams(viewParams);
			  // The team_net drawable shows until the loader replaces it.
			  iview.setImageResource(R.drawable.team_net);
			  iview.setTag(list.get(i));
			  // Each page is sized to the full screen.
			  iview.initImageView(DimenUtil.getScreenWidth(), DimenUtil.getScreenHeight());
		      
		      
			  	if(isLocal){
			  		sdcardimageloader.loadImage(R.drawable.team_net, list.get(i), iview);
			  	}else{
			  		mImageFetcher.loadImage(list.get(i),iview);
			  	}
		      
		      // Tapping any image closes the preview.
		      iview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PreviewImagviewActivity.this.finish();
					}
				});
			  
			  imageList.add(iview);
		  }
		  
	      // A fresh adapter is needed because every page view above is newly created.
	      previewadapter = new PreviewAdapter(imageList);
	      viewPager.setAdapter(previewadapter);
	      viewPager.setCurrentItem(item);
	      // Shown as one-based: item 0 of 3 pages gives "1/3".
	      photoHintText.setText((item+1)+"/"+imageList.size());
	  }
	  
	  super.onStart();
	}



	@Override  
    public void finish() {   
        super.finish();   
    }   
  
	
	private static final String IMAGE_CACHE_DIR = "images";
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}



	@Override
	public void onPageSelected(int position) {
		// With no list there are no pages, so currentIndex and the hint stay as they are.
		if(CollectionUtil.isEmpty(list)){
			return;
		}
		currentIndex = position;
		photoHintText.setText((position+1)+"/"+imageList.size());
	}
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		// The fullscreen flag is set before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_preview_imageview, null);
		addLeftBtn(R.drawable.back_icon);
		viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		sdcardimageloader = new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());

        // Half of the longer screen side, e.g. 1080x1920 gives 1920 / 2 = 960, passed to
        // ImageFetcher as its image size.
        int longSide = ((DimenUtil.getScreenHeight() > DimenUtil.getScreenWidth()) ? DimenUtil.getScreenHeight(): DimenUtil.getScreenWidth()) / 2;
// http image loader begin
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);

		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class

		// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		mImageFetcher = new ImageFetcher(this, longSide);
		// Attaches the cache through the support fragment manager, so the activity must provide
		// one.
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);
// http image loader end

		photoHintText = (TextView)rootView.findViewById(R.id.photo_hint_text);
		
		// The delete button is added only when the caller passes isDelete true; otherwise
		// onClickRightBtn has no button to trigger it.
		boolean isDelete = getIntent().getBooleanExtra("isDelete", false);
		if(isDelete){
			addRightBtn(R.drawable.delete_icon,-1);
		}
		initView();
		return rootView;
	}
	
	
	 private void initView() {
		 progressView = rootView.findViewById(R.id.progressView);
		 progressView.setVisibility(View.GONE);
	 }
	 @Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		// super runs first, then the confirm dialog opens; the delete happens only on confirm.
		showRemovePhotoDialog();
	}
	
	 private void showRemovePhotoDialog(){
		 MCDialog.Builder builder = new MCDialog.Builder(this);
			// The cancel listener does no work of its own.
			builder.setLeftButton(R.string.common_cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
						}
					});
			builder.setRightButton(R.string.common_confirm,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,int which) {
							deletePhoto();	
						}
					});
			builder.setTitle(R.string.hint);
			builder.setMessage(R.string.trends_delete_photo_hint);
			builder.create().show();
	 }
	 
	 protected void deletePhoto() {
			// PublishCircleActivity is looked up first and PublishTrendActivity only if it is
			// absent; if neither is open, nothing is removed. Both branches run the same steps.
			Activity activity = AppManager.getAppManager().getActivityByName(PublishCircleActivity.class.getName());
			if(activity == null){
				activity = AppManager.getAppManager().getActivityByName(PublishTrendActivity.class.getName());
				if(activity != null){
					PublishTrendActivity circleActivity = (PublishTrendActivity)activity;
					// The publish screen drops its image at the same index before the local lists
					// shrink, so both sides keep the same order.
					circleActivity.deleteImgByIndex(currentIndex);
					imageList.remove(currentIndex);
					list.remove(currentIndex);
					// A new adapter is set because the page count changed.
					previewadapter = new PreviewAdapter(imageList);
			        viewPager.setAdapter(previewadapter);
			        // Steps back one page: deleting index 2 of 3 leaves 2 images and currentIndex
			        // 1, shown as "2/2"; deleting index 0 stays at 0 and shows the next image.
			        if(currentIndex > 0){
						--currentIndex ;
					}
					// Removing the last image closes the preview.
					if(imageList.size() == 0 ){
						finish();
					}
					viewPager.setCurrentItem(currentIndex);
					photoHintText.setText((currentIndex+1)+"/"+imageList.size());
				}
			}else{
				if(activity != null){
					PublishCircleActivity circleActivity = (PublishCircleActivity)activity;
					circleActivity.deleteImgByIndex(currentIndex);
					imageList.remove(currentIndex);
					list.remove(currentIndex);
					previewadapter = new PreviewAdapter(imageList);
			        viewPager.setAdapter(previewadapter);
			        if(currentIndex > 0){
						--currentIndex ;
					}
					if(imageList.size() == 0 ){
						finish();
					}
					viewPager.setCurrentItem(currentIndex);
					photoHintText.setText((currentIndex+1)+"/"+imageList.size());
				}
			}
		}
}
