/*
 * Feeds a grid of square thumbnails for a list of PhotoItem, loading each image from its path
 * through SDCardImageLoader. An item whose show number is -1 is the add-button cell; with no path
 * it shows its drawable resource and hides the delete icon. Every other item shows its image with
 * a delete icon. Tapping delete is forwarded as TRENDS_IMG_DEL with the position, but only when a
 * callback was passed to the four-argument constructor; the three-argument constructor leaves it
 * null, so delete taps do nothing.
 */
package com.belrevex.teamun.module.circle;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.module.team.view.ScheduleView;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SDCardImageLoader;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CirclePhotoAdapter extends BaseAdapter
{

	
	public static final int hasHint = 1;
	public static final int notHasHint = 0;
	
	private List<PhotoItem> list = new ArrayList<PhotoItem>();

	private int mode;

	private LayoutInflater inflater;
	private SDCardImageLoader sdcardimageloader;
	private DisplayImageOptions optionsHead;
	/**
	 * Holds the position of the last bound cell. It is reset to 0 when the data is replaced.
	 */
	private int index = 0;
	private ICallback mCallBack;

	public CirclePhotoAdapter(Context context, List<PhotoItem> list, int mode)
	{
		if (list != null)
			this.list.addAll(list);
		inflater = LayoutInflater.from(context);
		this.mode = mode;
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		sdcardimageloader = new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());
		index = 0;
	}
	
	public CirclePhotoAdapter(Context context, List<PhotoItem> list, int mode,ICallback callBack)
	{
		if (list != null)
			this.list.addAll(list);
		inflater = LayoutInflater.from(context);
		this.mode = mode;
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		sdcardimageloader = new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());
		index = 0;
		this.mCallBack = callBack;
	}
	/**
	 * Replaces all items. A null argument leaves the grid empty.
	 */
	public void setData(List<PhotoItem> list)
	{

		if (this.list == null)
			this.list = new ArrayList<PhotoItem>();
		else
			this.list.clear();

		if (list != null)
			this.list.addAll(list);

		index = 0;
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element equal to item via List.remove(Object). The grid is refreshed even
	 * when nothing matched.
	 */
	public void removeItem(PhotoItem item)
	{
		this.list.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Hold hold = null;
		
		MCLog.e("test", "position="+position);
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.item_trends_select, null);

			int width = DimenUtil.getScreenWidth();
			// Each cell is a square 23% of the screen width; for example, 1080px gives 248px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) (width * 0.23), (int) (width * 0.23));

			hold = new Hold();
			hold.itemTrendsSelect = (ImageView) convertView.findViewById(R.id.select_image);
			hold.scheduleview = (ScheduleView) convertView.findViewById(R.id.rate);
			hold.imgDel = (ImageView)convertView.findViewById(R.id.imgDel);

			// 透明
			hold.scheduleview.setZOrderOnTop(true);
			// The ScheduleView surface is drawn on top with a translucent format. It is then
			// hidden at the end of every bind.
			hold.scheduleview.getHolder().setFormat(PixelFormat.TRANSLUCENT);

			convertView.setLayoutParams(lp);

			convertView.setTag(hold);
		} 
		else
			hold = (Hold) convertView.getTag();

		index = position;
		PhotoItem item = list.get(position);

		// -1 表示添加按钮项
		if (item.getShowNum() == -1)
		{
			if (StringUtil.isEmpty(item.getPath()))
			{
				hold.itemTrendsSelect.setImageResource(item.getPhotoID());
				hold.imgDel.setVisibility(View.GONE);
			} else
			{
				hold.imgDel.setVisibility(View.VISIBLE);
				hold.path = item.getPath();
				// The image view is tagged with the path it is bound to before the load starts.
				hold.itemTrendsSelect.setTag(hold.path);
				this.sdcardimageloader.loadImage(4, hold.path, hold.itemTrendsSelect);
			}
		} 
		else
		{
			hold.imgDel.setVisibility(View.VISIBLE);
			hold.path = item.getPath();
			hold.itemTrendsSelect.setTag(hold.path);
			this.sdcardimageloader.loadImage(4, hold.path, hold.itemTrendsSelect);
		}
		// The listener is rebound each time so a recycled cell reports its current position.
		hold.imgDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCallBack != null)
					mCallBack.callback(ICallback.TRENDS_IMG_DEL, position);
			}
		});

		hold.scheduleview.setVisibility(View.GONE);

		return convertView;
	}

	

	/**
	 * Cached child views and the bound path for a recycled grid cell.
	 */
	public class Hold
	{
		public ImageView itemTrendsSelect;
		public String path;
		public ScheduleView scheduleview;
		public ImageView imgDel;
	}
}
