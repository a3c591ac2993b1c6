/*
 * Drives the photo grid of PhotoManagerActivity in three modes: browsing, where a tap on an image
 * calls IImageClick.lookBigImg; editing, where checkboxes appear, a tap toggles one and picks are
 * numbered in the order made; and loading, where each cell is marked uploading or waiting by its
 * URL's place in pathList. The adapter keeps its own list of PhotoInfo, loading local entries
 * through SDCardImageLoader and remote ones through ImgLoaderMgr. selectionMap maps position to
 * checked state, and selectedMap maps position to its pick number. setListView must be called with
 * the grid to attach the scroll listener that asks IRefresh for more photos once the last item is
 * reached.
 */
package com.belrevex.teamun.module.team.adapter;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.module.team.activity.PhotoManagerActivity;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.SDCardImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoGVAdapter extends BaseAdapter
{
    private PhotoManagerActivity                context;
    private DisplayImageOptions                 options;
    private ArrayList<PhotoInfo>                imagePathList      = null;
    private boolean                             isEdit             = false;
    private GridView                            gridview;
    private SparseBooleanArray                  selectionMap;                                 // 选中的图片的位置，
    /**
     * Maps each checked position to its 1-based pick number; unchecking renumbers the rest so the
     * numbers stay 1..n without gaps.
     */
    private SparseIntArray                      selectedMap;
    /**
     * Upload queue of URLs: index 0 is shown as uploading, later entries as waiting.
     */
    private ArrayList<String>                   pathList;
    public interface IImageClick
    {
        public void lookBigImg(int position);
    }

    private IImageClick            imageClick;
    private SDCardImageLoader            loader;

    public PhotoGVAdapter(PhotoManagerActivity context, ArrayList<PhotoInfo> imagePathList, IImageClick imageClick, IRefresh irefresh)
    {
        this.context = context;
        // The field is always null at this point, so the adapter gets a fresh list and copies the
        // caller's entries into it rather than keeping the caller's list.
        if (null == this.imagePathList)
        {
            this.imagePathList = new ArrayList<PhotoInfo>();
        }
        
        if (null != imagePathList)
        {
            this.imagePathList.addAll(imagePathList);
        }
        
        ImgLoaderMgr.initImageLoader(context);// 初始化图片加载器
        options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
        selectionMap = new SparseBooleanArray();
        selectedMap = new SparseIntArray();
        this.imageClick = imageClick;
        loader = new SDCardImageLoader(DimenUtil.getScreenWidth(),DimenUtil.getScreenHeight());
        this.irefresh = irefresh;
    }

    /**
     * A null argument is ignored and the current data stays; otherwise the contents are replaced
     * and the grid is redrawn.
     */
    public void setData(ArrayList<PhotoInfo> imagePathList)
    {
        if (null != imagePathList)
        {
            if (null != this.imagePathList)
            {
                this.imagePathList.clear();
            }
            else
            {
                this.imagePathList = new ArrayList<PhotoInfo>();
            }
            
            this.imagePathList.addAll(imagePathList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current data; null or empty input changes nothing and triggers no redraw.
     */
    public void addData(ArrayList<PhotoInfo> imagePathList)
    {
        if (null != imagePathList && imagePathList.size() > 0)
        {
            
            if (null == this.imagePathList)
            {
                this.imagePathList = new ArrayList<PhotoInfo>();
                
            }
           
            this.imagePathList.addAll(imagePathList);
            
            notifyDataSetChanged();
        }
    }

    /**
     * Leaving edit mode drops every pick and its number; entering edit mode ends loading mode so
     * checkboxes can show.
     */
    public void setEdit(boolean isEdit)
    {
        this.isEdit = isEdit;
        // 清空选中的item
        if (!isEdit)
        {
            selectedMap.clear();
            selectionMap.clear();
        }
        if (isEdit)
        {
            isLoading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's array itself, so later changes by either side are shared. The argument
     * must not be null, since size() is called on it. Loading mode starts only when at least one
     * entry is present.
     */
    public void setUpdate(SparseBooleanArray selectionMap)
    {
        this.selectionMap = selectionMap;
        if (this.selectionMap.size() > 0)
        {
            isLoading = true;
            isEdit = false;
            notifyDataSetChanged();
        }
    }
    
    
    /**
     * A null list is replaced by an empty one and leaves the mode unchanged. No redraw is
     * requested here; the queue shows on the next getView.
     */
    public void setUpload(ArrayList<String> pathList) {
    	this.pathList = pathList;
    	if (null != this.pathList) {
    		isLoading = true;
    		isEdit = false;
		}
    	else {
			this.pathList = new ArrayList<String>();
		}
	}
    
    /**
     * A null grid is ignored and no scroll listener is attached.
     */
    public void setListView(GridView gridview) {
    	if (null != gridview) {
			this.gridview = gridview;
			init();
		}
	}
    
    @Override
    public int getCount()
    {
        return null == imagePathList ? 0 : imagePathList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the URL string; getView casts the result back to String.
        return imagePathList.get(position).getUrl();
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * True while the upload queue is shown; set by setUpdate and setUpload, cleared by
     * setEdit(true).
     */
    private boolean isLoading = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final String filePath = (String) getItem(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_gridview_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);//左上角选择框
            holder.imageView = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);//图片
            holder.loadStateTv = (TextView) convertView.findViewById(R.id.loadState);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position and image view ride on the checkbox as tags, so the listener acts on the row
        // the cell currently shows.
        holder.checkBox.setTag(R.id.tag_first, position);
        holder.checkBox.setTag(R.id.tag_second, holder.imageView);
        // Hidden by default; only the edit branch below makes it visible again.
        holder.checkBox.setVisibility(View.GONE);
       final ViewHolder holder1 = holder;
        // The listener is attached before setChecked runs further down, so restoring a recycled
        // checkbox's state fires it with this row's position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                   // item的点击状态发生了改变
                Integer position = (Integer) buttonView.getTag(R.id.tag_first);
                ImageView image = (ImageView) buttonView.getTag(R.id.tag_second);
                selectionMap.put(position, isChecked);
                if (isChecked)
                {
                    // 原始数组里没被没被选中过
                    if (selectedMap.get(position) == 0)
                    {
                        // With two picks already numbered, the next gets 2 + 1 = 3.
                        selectedMap.put(position, selectedMap.size() + 1);
                    }
                    image.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
                    holder1.checkBox.setText(selectedMap.get(position) + "");
                }
                else
                {
                    
                    // Example: picks A=1, B=2, C=3. Unchecking B (value 2) lowers every value of 2
                    // or more by one, giving B=1 and C=2, and then removes B, so A=1 and C=2
                    // remain. index is read before the loop; put on existing keys leaves it valid.
                    if (selectedMap.get(position) != 0)
                    {
                        int value = selectedMap.get(position);
                        int index = selectedMap.indexOfKey(position);
                        for (int i = 0; i < selectedMap.size(); i++)
                        {
                            if (selectedMap.valueAt(i) >= value)
                            {
                                int key = selectedMap.keyAt(i);
                                selectedMap.put(key, selectedMap.get(key) - 1);
                            }
                        }
                        selectedMap.removeAt(index);
                    }
                    
                    holder1.checkBox.setText("");
                    
                    image.setColorFilter(null);
                    
                    // Redraws every cell so numbers shifted by the renumbering show at once.
                    notifyDataSetChanged();
                }
            }
        });
        
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // In edit mode a tap toggles the checkbox, which runs the listener above;
                // otherwise the image opens large.
                if (isEdit)
                {
                    holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
                }
                else
                {
                    if (null != imageClick)
                    {
                        imageClick.lookBigImg(position);
                    }
                }
            }
        });
        if (isLoading)
        {
            holder.checkBox.setVisibility(View.GONE);
            holder.loadStateTv.setVisibility(View.VISIBLE);
            // With pathList [a, b], a cell for a reads uploading, b reads waiting, and a URL not
            // in the queue gets no overlay and no label.
            int index = pathList.indexOf(imagePathList.get(position).getUrl());
            if (index != -1)
            {
                holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
                holder.loadStateTv.setTag(position);
                if (index == 0)
                {
                    holder.loadStateTv.setText(R.string.photo_uploading);
                }
                else
                {
                    holder.loadStateTv.setText(R.string.photo_wait_upload);
                }
                
            }
            else
            {
                holder.imageView.setColorFilter(null);
                holder.loadStateTv.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.loadStateTv.setVisibility(View.GONE);
            // SparseBooleanArray.get returns false for a position never stored.
            holder.checkBox.setChecked(selectionMap.get(position));
            if (!isEdit)
            {
                // Browse mode clears the tint; in edit mode the tint stays as the check listener
                // last set it.
                holder.imageView.setColorFilter(null);
                holder.checkBox.setVisibility(View.GONE);
            }
            else
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }
        // A checked box shows its pick number; an unchecked one shows no text.
        if (holder.checkBox.isChecked())
        {
            holder.checkBox.setText(selectedMap.get(position) + "");
        }
        else
        {
            holder.checkBox.setText("");
        }
        holder.imageView.setTag(filePath);
        // Local files go through the SD-card loader; remote URLs are requested with "?w=250&h=250"
        // appended.
        if (imagePathList.get(position).isLocal()) {
        	loader.loadImage(3, filePath, holder.imageView);
		}
        else {
        	 ImgLoaderMgr.initImageLoader(context);// 初始化图片加载器
        	ImgLoaderMgr.getFromNet(imagePathList.get(position).getUrl()  + "?w=250&h=250", holder.imageView, options);
		}
        
        return convertView;
    }

    public SparseBooleanArray getSelectionMap()
    {
        return selectionMap;
    }

    public void clearSelectionMap()
    {
        selectionMap.clear();
        selectedMap.clear();
    }

    private class ViewHolder
    {
        CheckBox  checkBox;
        ImageView imageView;
        TextView loadStateTv;
    }
    /**
     * end is one past the last visible position, updated on every scroll.
     */
    private int start, end;
    private IRefresh irefresh;
    public interface IRefresh {
		public void photoRefresh();
	}
    private void init()
    {
    	gridview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                        // Only the idle state is handled. For example, with 20 photos, first
	                        // visible 12 and 8 visible, end is 20, so photoRefresh fires once
	                        // scrolling stops.
	                        if (end == imagePathList.size()) {
	                        	if(null != irefresh){
	                        		irefresh.photoRefresh();
	                        	}
	                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                start = firstVisibleItem;
                end = firstVisibleItem + visibleItemCount;
            }
        });
    }
}
