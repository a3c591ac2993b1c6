/*
 * Lists team notices in swipeable rows; only an admin adapter lets rows swipe. The remove icon
 * opens a two-item delete/cancel dialog, and choosing delete calls removeNotice. removeNotice
 * shows a progress indicator and asks TeamMediator to delete the notice on a background AsyncTask.
 * On success it removes the entry from the shared list and refreshes the view; on failure it shows
 * a toast.
 */
package com.belrevex.teamun.module.team.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.team.Notice;
import com.belrevex.teamun.module.action.CommonOperateAdapter;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<Notice> mList;
	private Context mContext;
	private TeamMediator mTeamMediator;
	/**
	 * Built on the first dialog and reused for every later one.
	 */
	private ArrayList<CityInfo> itemList;
	/**
	 * Fixed at construction, so swipe is decided once per inflated row and all rows agree.
	 */
	private boolean isAdmin = false;

	public NoticeAdapter(List<Notice> list ,TeamMediator teamMediator,Context context,boolean isAdmin) {
		this.mList = list;
		this.mContext = context;
		this.mTeamMediator = teamMediator;
		this.isAdmin = isAdmin;
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();

	}
	/**
	 * Appends without notifying the view; mList must be non-null.
	 */
	public void addData(List<Notice> noticeList){
		if (!CollectionUtil.isEmpty(noticeList)) {
			mList.addAll(noticeList);
		}
	}
	
	/**
	 * 单个删除
	 */
	public void removeData(int indx){
		// indx must be in range or List.remove throws; the view is refreshed at once.
		mList.remove(indx);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
			// The root of item_notice must be a SwipeLayout for this cast.
			SwipeLayout hoverView = (SwipeLayout) convertView;
			Holder holder = new Holder();
			holder.noticeContent = (TextView) convertView.findViewById(R.id.notice_content);
			holder.noticePublishTime = (TextView) convertView.findViewById(R.id.notice_publish_time);
			holder.removeImage = (ImageView) convertView.findViewById(R.id.team_notice_remove);
			if(!isAdmin) {
				hoverView.setSwipeEnabled(false);
			}
			convertView.setTag(holder);
		}
		
		Holder holder = (Holder) convertView.getTag();
		// A new listener is attached on every bind, because a recycled row may now stand for a
		// different position.
		holder.removeImage.setOnClickListener(new NoticeOnClickListener(position));
		
		Notice notice = mList.get(position);

		// Content is written only when present, so empty content keeps the recycled row's earlier
		// text.
		if (!StringUtil.isEmpty(notice.content)) {
			holder.noticeContent.setText(notice.content);
		}

		if (!StringUtil.isEmpty(notice.date)) {
			try {
				// A date that is not a number is ignored, and the row keeps its previous time
				// text.
				holder.noticePublishTime.setText( DateUtil.getIntervalTime(Long.valueOf(notice.date)));
			} catch (NumberFormatException e) {
			}
		}

		return convertView;
	}

	private class Holder {
		public TextView noticeContent;
		public TextView noticePublishTime;
		public ImageView removeImage;
	}
	
	private void showNoticeDialog(final int index) {
    	// The entries get ids 1 and 2 with delete first, so which == 0 in the click handler means
    	// delete.
    	if(itemList == null) {
    		itemList = new ArrayList<CityInfo>();
        	for (int i = 0; i < 2; i++) {
    			CityInfo city = new CityInfo();
    			city.setCityId(i+1);
    			if(i == 0) {
    				city.setCityName("删除");
    			} else if(i == 1) {
    				city.setCityName("取消");
    			}
    			itemList.add(city);
    		}
    	}
    	AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setAdapter(new CommonOperateAdapter(itemList,mContext), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0)
					removeNotice(index);
			}
		});
		build.create().show();
    }
	
	class NoticeOnClickListener implements View.OnClickListener{
		int index =-1;
		public NoticeOnClickListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			showNoticeDialog(index);
		}
	}

	/**
	 * An error is reported through publishProgress and doInBackground then returns false, so the
	 * row is kept when the delete failed.
	 */
	protected void removeNotice(final int index) {
		// The indicator is dismissed in onPostExecute, or earlier in onProgressUpdate when the
		// delete fails.
		MCProgress.show(R.string.common_deleting, mContext);
		new AsyncTask<String, String, Boolean>(){

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					// index is the position captured when the listener was bound, read here on the
					// background thread.
					mTeamMediator.deleteNotice(mList.get(index).getNoticeId(),1);
				} catch (MCException e) {
					publishProgress(e.getMessage());
					e.printStackTrace();
					return false;
				}
				// Success returns null rather than true, because onPostExecute removes the row
				// only when the result is null.
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				MCProgress.dismiss();
				if(result == null) {
					mList.remove(index);
					refreshAdapter();
					
				}
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				MCProgress.dismiss();
				// mContext is cast to Activity for the toast.
				MCToast.showOnMainThraed(values[0], (Activity)mContext);
			}
			
		}.execute();
	}
	
	/**
	 * removeNotice calls this after dropping the entry so the list view redraws.
	 */
	public void refreshAdapter() {
		notifyDataSetChanged();
	}
}
