/*
 * Shows a team's honor records, each with a rank badge, plus a date label that appears only on the
 * first record of each day and a cover view under the last row. The adapter owns its list: setData
 * replaces it, addData appends a batch or puts one record first, and every change triggers
 * notifyDataSetChanged. getView binds one row and calls setDayAndTimeFormatText, which compares
 * this record's formatted day with the record above it.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.util.DateUtil;

import java.util.ArrayList;

public class HonorAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflate;

	private ArrayList<HonorInfo> honorList;

	private int tempPostion = -1;

	private String timeLastPosition = null;

	private ICallback callback;

	private boolean isAdmin;

	public HonorAdapter(Context context, ICallback callback, boolean isAdmin) {
		this.context = context;
		inflate = LayoutInflater.from(context);
		honorList = new ArrayList<HonorInfo>();
		this.callback = callback;
		this.isAdmin = isAdmin;
	}

	/**
	 * A null list is ignored and the current rows stay; an empty list clears them.
	 */
	public void setData(ArrayList<HonorInfo> honorList) {
		if (honorList != null) {
			this.honorList.clear();
			this.honorList.addAll(honorList);
			this.notifyDataSetChanged();
		}
	}

	public void addData(ArrayList<HonorInfo> honorList) {
		if (honorList != null && honorList.size() > 0) {
			this.honorList.addAll(honorList);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * A single record goes in at index 0, ahead of all existing rows.
	 */
	public void addData(HonorInfo honorInfo) {
		if (honorInfo != null) {
			honorList.add(0, honorInfo);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the record at position in place; the position must lie within the list, or set
	 * throws.
	 */
	public void setData(HonorInfo honorInfo, int position) {
		if (honorInfo != null) {
			honorList.set(position, honorInfo);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return honorList.size();
	}

	@Override
	public Object getItem(int position) {
		return honorList.get(position);
	}

	/**
	 * A position of -1, or one at or past the end, is ignored.
	 */
	public void removeItem(int position) {
		if (position != -1 && position < honorList.size()) {
			honorList.remove(position);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView dayTv;
		TextView timeTv;
		TextView nameTv;
		ImageView orderIv;
		TextView rankTv;
		View converView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflate.inflate(R.layout.honor_item, null);
			vh.dayTv = (TextView) convertView.findViewById(R.id.honorDay);
			vh.timeTv = (TextView) convertView.findViewById(R.id.honorTime);
			vh.nameTv = (TextView) convertView.findViewById(R.id.honor_name);
			vh.orderIv = (ImageView) convertView.findViewById(R.id.honor_order);
			vh.rankTv = (TextView) convertView.findViewById(R.id.honor_ranking);
			vh.converView = convertView.findViewById(R.id.coverView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		HonorInfo honorInfo = honorList.get(position);

		vh.nameTv.setText(honorInfo.getHonorName());
		setDayAndTimeFormatText(vh.dayTv, vh.timeTv, position);

		// Ranks 1 to 3 use medal images. Ranks 4 to 99 show the number over a plain badge, so rank
		// 12 shows 12. Rank -1 shows the finish image. Every other value, such as 0 or 100, shows
		// the no-order image with the number hidden but still taking space.
		if (honorInfo.getRankingId() == 1) {
			vh.orderIv.setImageResource(R.drawable.champion_first);
			vh.rankTv.setVisibility(View.GONE);
		} else if (honorInfo.getRankingId() == 2) {
			vh.orderIv.setImageResource(R.drawable.champion_second);
			vh.rankTv.setVisibility(View.GONE);
		} else if (honorInfo.getRankingId() == 3) {
			vh.orderIv.setImageResource(R.drawable.champion_three);
			vh.rankTv.setVisibility(View.GONE);
		} else if ((honorInfo.getRankingId() > 3)
				&& (honorInfo.getRankingId() <= 99)) {
			vh.orderIv.setImageResource(R.drawable.champion_bg);
			vh.rankTv.setVisibility(View.VISIBLE);
			vh.rankTv.setTextSize(14f);
			vh.rankTv.setText(honorInfo.getRankingId()+"");
		} else if (honorInfo.getRankingId() == -1) {
			vh.orderIv.setImageResource(R.drawable.champion_finish);
			vh.rankTv.setVisibility(View.INVISIBLE);
		} else {
			vh.orderIv.setImageResource(R.drawable.champion_no_order);
			vh.rankTv.setVisibility(View.INVISIBLE);
		}
		
		// Only the last row shows the cover view. Every other row hides it, which also resets
		// recycled rows.
		if(position == honorList.size() - 1) {
			vh.converView.setVisibility(View.VISIBLE);
		}else{
			vh.converView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Dates are compared as yyyy-MM-dd strings, so two records on the same calendar day share one
	 * label whatever their times of day. Each row is decided from its own timestamp and its
	 * predecessor's, so the result does not depend on the order in which rows are drawn;
	 * timeLastPosition is rewritten on every call.
	 */
	private void setDayAndTimeFormatText(TextView dayTv, TextView timeTv,
			int position) {
		String timeNowPosition;
		if (position == 0) {
			timeNowPosition = DateUtil.getStringFromTimestamp(
					honorList.get(position).getHonorTime(), "yyyy-MM-dd");
			timeLastPosition = timeNowPosition;
			setDayAndTimeValue(timeNowPosition, dayTv, timeTv);
		} else {
			timeNowPosition = DateUtil.getStringFromTimestamp(
					honorList.get(position).getHonorTime(), "yyyy-MM-dd");
			// compare with the item just above, not the last one rendered
			timeLastPosition = DateUtil.getStringFromTimestamp(
					honorList.get(position - 1).getHonorTime(), "yyyy-MM-dd");
			if (timeLastPosition.equals(timeNowPosition)) {
				timeTv.setText("");
				dayTv.setText("");
			} else {
				setDayAndTimeValue(timeNowPosition, dayTv, timeTv);
			}
			timeLastPosition = timeNowPosition;
		}
	}

	/**
	 * Splits a ten-character yyyy-MM-dd string. The first four characters, the year, go to dayTv,
	 * and characters 5 to 9, the MM-dd part, go to timeTv. Any other length blanks both views.
	 */
	private void setDayAndTimeValue(String timeNowPosition, TextView dayTv,
			TextView timeTv) {
		if (timeNowPosition.length() == 10) {
			dayTv.setText(timeNowPosition.substring(0, 4));
			timeTv.setText(timeNowPosition.substring(5, 10));
		} else {
			timeTv.setText("");
			dayTv.setText("");
		}
	}
}
