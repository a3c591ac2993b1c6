/*
 * Feeds a photo grid from one PhotoAibum, one PhotoGridItem cell per entry of its bit list.
 * getView reuses a cell's Hold when one is given, loads the entry's file path into the cell's
 * image through an SDCardImageLoader sized to the screen, and shows a number badge when the
 * entry's show number is positive. getCount guards against a null album, but getItem and getView
 * read the album directly.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoAibum;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.module.team.view.PhotoGridItem;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SDCardImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PhotoAdappter extends BaseAdapter {


	
	private Context context;
	private DisplayImageOptions optionsHead;
	private PhotoAibum aibum;

	private SDCardImageLoader sdcardimageloader;  
	public PhotoAdappter(Context context, PhotoAibum aibum) {
		this.context = context;
		this.aibum = aibum;
		ImgLoaderMgr.initImageLoader(context);// 初始化图片加载器
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		// The loader is sized to the screen's width and height, so images it decodes are bounded
		// by the display size.
		sdcardimageloader = new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());
	}
	@Override
	public int getCount()
	{
		// A null album yields zero rows, so the grid never calls getView or getItem while the
		// album is null.
		return null == aibum ? 0 : aibum.getBitList().size();
	}
	
	@Override
	public PhotoItem getItem(int position)
	{
		// No bounds check here; position must be below getCount.
		return aibum.getBitList().get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Hold hold = null;
		// A new PhotoGridItem and Hold are built only when there is no recycled cell; in both
		// cases the Hold is then read back from the tag.
		if (null == convertView)
		{
			PhotoGridItem grid = new PhotoGridItem(context);
			convertView = grid;
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			hold = new Hold();
			hold.mImageView = grid.mImageView;
			hold.mSelect = grid.mSelect;
			convertView.setTag(hold);
			
		}
		hold = (Hold) convertView.getTag();
		// The path is set as the image's tag before loading starts, so a recycled cell carries the
		// path of the row it now shows.
		hold.mImageView.setTag(aibum.getBitList().get(position).getPath());
		hold.showNum = aibum.getBitList().get(position).getShowNum();
		sdcardimageloader.loadImage(4, aibum.getBitList().get(position).getPath(), hold.mImageView);
		// Must follow the showNum assignment, since the badge is drawn from the value just stored.
		hold.showSelcetView();
		return convertView;
	}
	
	public class Hold 
	{
		public ImageView mImageView;
		public TextView mSelect;
		public int showNum;
		
		public void showSelcetView() {
			// For example, a showNum of 3 shows the label "3"; zero or a negative value hides it.
			if (0 < showNum) {
				mSelect.setVisibility(View.VISIBLE);
				mSelect.setText("" + showNum);
			}
			else{
				mSelect.setVisibility(View.GONE);
			}
		};
		
	}
}
