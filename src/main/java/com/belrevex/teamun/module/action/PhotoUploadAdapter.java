/*
 * Feeds the upload grid from its own copy of a PhotoItem list. It draws the add tile from its
 * drawable and every other entry from its file path with a status label. Status -2 marks the tile
 * and -1 shows the upload_failure background. Statuses 0, 1 and 2 show the photo_wait_upload,
 * photo_uploading and photo_upload_finish texts. PhotoUploadActivity changes statuses through
 * setItem as upload events arrive.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.SDCardImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadAdapter extends BaseAdapter {

    private Context mContxt;
    /**
     * This is a list separate from the caller's, so a change to the caller's list needs setData or
     * a new adapter. The PhotoItem entries themselves are shared.
     */
    private ArrayList<PhotoItem> mImgPathList = new ArrayList<PhotoItem>();

    private SDCardImageLoader loader;

    public PhotoUploadAdapter(Context context, List<PhotoItem> imgPathList) {
        this.mContxt = context;
        if (imgPathList != null) {
            mImgPathList.addAll(imgPathList);
        }
        // The loader is sized to the screen's width and height.
        loader = new SDCardImageLoader(DimenUtil.getScreenWidth(), DimenUtil.getScreenHeight());
    }
    
    public void setData(List<PhotoItem> newlist){
        mImgPathList.clear();
        if(newlist != null){
            mImgPathList.addAll(newlist);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Sets one item's status, then marks the next item as uploading (1) when index+1 is below
     * size-1, and redraws. Example: with 5 entries, setItem(1, 2) marks entry 1 with status 2 and
     * entry 2 with status 1.
     */
    public void setItem(int index,int statue){
        mImgPathList.get(index).setStatus(statue);
        if(index+1 < mImgPathList.size() -1){
            mImgPathList.get(index+1).setStatus(1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImgPathList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContxt).inflate(R.layout.photo_upload_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.main_gridView_item_photo);
            holder.loadStateTv = (TextView) convertView.findViewById(R.id.loadState);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoItem pi = mImgPathList.get(position);
        if(pi.getStatus() != -2){
            holder.loadStateTv.setVisibility(View.VISIBLE);
            // The path is set as the image view's tag before the loader is given that view.
            holder.imageView.setTag(mImgPathList.get(position).getPath());
            loader.loadImage(3, mImgPathList.get(position).getPath(), holder.imageView);
            if(pi.getStatus() == -1){
                holder.loadStateTv.setText("");
                holder.loadStateTv.setBackgroundResource(R.drawable.upload_failure);
            }else if(pi.getStatus() == 0){
                holder.loadStateTv.setText(R.string.photo_wait_upload);
                holder.loadStateTv.setBackgroundColor(mContxt.getResources().getColor(R.color.transtant));
            }else if(pi.getStatus() == 1){
                holder.loadStateTv.setText(R.string.photo_uploading);
                holder.loadStateTv.setBackgroundColor(mContxt.getResources().getColor(R.color.transtant));
            }else if(pi.getStatus() == 2){
                holder.loadStateTv.setText(R.string.photo_upload_finish);
                holder.loadStateTv.setBackgroundColor(mContxt.getResources().getColor(R.color.transtant));
            }
        }else{
            // The tile hides the label and shows its drawable instead of a file.
            holder.loadStateTv.setVisibility(View.INVISIBLE);
            holder.loadStateTv.setText("");
            holder.imageView.setImageResource(pi.getPhotoID());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView loadStateTv;
    }
}
