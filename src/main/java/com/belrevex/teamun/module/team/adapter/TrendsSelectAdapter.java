/*
 * Feeds a grid of locally chosen or camera-taken photos, keeping its own copy of the PhotoItem
 * list. The last items are treated as tiles drawn from a drawable resource via getPhotoID: one
 * item in notHasHint mode and two in hasHint mode. All earlier items load from their file path
 * through SDCardImageLoader. setData replaces the copy and refreshes the grid.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.module.team.view.ScheduleView;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SDCardImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

//本地选择照片和拍摄照片
public class TrendsSelectAdapter extends BaseAdapter{
    /**
     * Mode values chosen at construction; they set how many trailing items are resource tiles
     * rather than file images.
     */
    public static final int notHasHint=0;
    public static final int hasHint=1;
	
	/**
	 * The caller's items are copied in, so later changes to the caller's list have no effect until
	 * setData.
	 */
	private List<PhotoItem> list=new ArrayList<PhotoItem>();
	private LayoutInflater inflater;
	private DisplayImageOptions  optionsHead;
	private SDCardImageLoader sdcardimageloader;
	

	private int mode;

	public TrendsSelectAdapter(Context context,List<PhotoItem> list,int mode) {
		if(list!=null){
		this.list.addAll(list);
		}
		inflater=LayoutInflater.from(context);
		this.mode = mode;
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net,
				R.drawable.team_net);
		sdcardimageloader=new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());
	}
	
	public void setData(List<PhotoItem> mlist){
		if(list==null){
			list=new ArrayList<PhotoItem>();
		}else{
			list.clear();
		}
		if(mlist!=null){
			list.addAll(mlist);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null==list?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_trends_select, null);
			int width=DimenUtil.getScreenWidth();
			// Cells are square at 23% of screen width, for example 248 px on a 1080-pixel screen.
			// This is set only at inflation.
			AbsListView.LayoutParams cellParams = new AbsListView.LayoutParams((int) (width * 0.23),
					(int) (width * 0.23));
			hold=new Hold();
			hold.itemTrendsSelect=(ImageView)convertView.findViewById(R.id.select_image);
			hold.scheduleview = (ScheduleView) convertView
					.findViewById(R.id.rate);
			// Keeps the ScheduleView surface drawn above the rest of the window.
			hold.scheduleview.setZOrderOnTop(true);
			hold.scheduleview.getHolder().setFormat(-3);
			convertView.setLayoutParams(cellParams);
			convertView.setTag(hold);
			
		}else{
			hold=(Hold)convertView.getTag();
		}
		if (mode ==notHasHint) {
			// With 5 items in notHasHint mode, positions 0–3 load from their paths and position 4
			// shows its resource.
			if(position< list.size()-1){
			hold.path = list.get(position).getPath();
			// The image view is tagged with the path that is being loaded into it.
			hold.itemTrendsSelect.setTag(hold.path);
			sdcardimageloader.loadImage(10, hold.path, hold.itemTrendsSelect);
			}else{
				hold.itemTrendsSelect.setImageResource(list.get(position).getPhotoID());
			}
		}
		if(mode ==hasHint){
			// With 5 items in hasHint mode, positions 0–2 load from their paths and positions 3–4
			// show their resources.
			if(position< list.size()-2){
				hold.path = list.get(position).getPath();
				hold.itemTrendsSelect.setTag(hold.path);
				sdcardimageloader.loadImage(2, hold.path, hold.itemTrendsSelect);
			}else{
				hold.itemTrendsSelect.setImageResource(list.get(position).getPhotoID());
			}
		}
		return convertView;
	}
	
	/**
	 * Cached per cell at inflation so recycled views skip findViewById.
	 */
	public class Hold{
		public ImageView itemTrendsSelect;
		public String path;
		public ScheduleView scheduleview;
	}

	
	}
