/*
 * Shows up to nine image URLs as a grid and opens a preview of the whole set when a cell is
 * tapped. getCount, capped at nine, decides both each cell's width in getView and the size query
 * appended to each image URL. Every bind attaches a new listener holding that cell's position. On
 * click, the position and the full URL list go in a Bundle to PreviewImgActivity through the
 * hosting activity. That activity must be a TeamDetailsActivity or a TrendDetailActivity, or the
 * cast in onClick throws.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.team.activity.PreviewImgActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.team.activity.TrendDetailActivity;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片显示适配器
 * 
 */
public class TrendsGrideAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	private DisplayImageOptions optionsHead;
	private Context context;
	private View.OnClickListener mTrendGridOnClickListener = null;
	/**
	 * Read once at construction and used as the requested size when there is only one image.
	 */
	private int screenWidth = -1;

	public TrendsGrideAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net,
				R.drawable.team_net);
		screenWidth = DimenUtil.getScreenWidth();
	}

	@Override
	public int getCount() {
		int size = 0;
		if (!CollectionUtil.isEmpty(list)) {
			size = list.size();
		}
		// Example: 12 URLs give 9 cells, but the preview still receives all 12.
		if (size > 9) {
			size = 9;
		}
		return size;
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
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_trends_image, null);
			Hold hold = new Hold();
			
			hold.gride_item_image = (ImageView) convertView
					.findViewById(R.id.gride_item_image);
            // On a 1080-pixel-wide screen, cells are 324 px square by default, 1080 px for one
            // image, and 540 px for two. This runs only when a view is inflated, so a recycled
            // view keeps the width it was created with.
            int  width=(int)(DimenUtil.getScreenWidth()*0.3);
			if (getCount() == 1) {
				width = DimenUtil.getScreenWidth();
			} else if (getCount() == 2) {
				width = (int)(DimenUtil.getScreenWidth()*0.5);
			}

			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(width, width);

			hold.gride_item_image.setLayoutParams(cellParams);
			convertView.setTag(hold);
		}
		// 每次绑定当前位置，避免复用视图时打开错误的图片
		TrendsGridOnClickListener trendGridOnClickListener=
			new TrendsGridOnClickListener(position);
		convertView.setOnClickListener(trendGridOnClickListener);
		Hold hold = (Hold) convertView.getTag();
		String str = list.get(position);
		hold.path = str;
		// The image view is tagged with the plain URL, without the size query added below.
		hold.gride_item_image.setTag(str);
		// Four or more images request "?w=250&h=250". Two or three request 400×400. A single image
		// on a 1080-pixel screen requests "?w=1080&h=1080".
		if (getCount() > 3) {
			ImgLoaderMgr.getFromNet(str + "?w=250&h=250", hold.gride_item_image,optionsHead);
		} else if (getCount() > 1) {
			ImgLoaderMgr.getFromNet(str + "?w=400&h=400", hold.gride_item_image,optionsHead);
		} else {
			ImgLoaderMgr.getFromNet(str + "?w="+screenWidth+"&h="+screenWidth, hold.gride_item_image,optionsHead);
		}
		return convertView;
	}

	public class Hold {
		public ImageView gride_item_image;
		public String path;
	}

    /**
     * 九宫格点击监听器，点击图片进入大图预览
     *
     */
    class TrendsGridOnClickListener implements View.OnClickListener {

       int position=-1;
       public TrendsGridOnClickListener(int pos) {
    	   position=pos;
       }
        @Override
        public void onClick(View v) {
            if (context instanceof TeamDetailsActivity) {
          	    TeamDetailsActivity act = (TeamDetailsActivity)context;
                act.isFlush=false;
                Bundle bundle=new Bundle();
                // "item" holds the tapped index and "photoList" holds every URL, including any
                // beyond the nine shown.
                bundle.putInt("item", position);
                // The cast requires the list passed in to be an ArrayList at runtime.
                bundle.putStringArrayList("photoList", (ArrayList<String>) list);
                ((TeamDetailsActivity)context).jumpToActivity(PreviewImgActivity.class,bundle);
            }else{
                Bundle bundle=new Bundle();
                bundle.putInt("item", position);
                bundle.putStringArrayList("photoList", (ArrayList<String>) list);
                ((TrendDetailActivity)context).jumpToActivity(PreviewImgActivity.class,bundle);  
            }
        }

    }
}
