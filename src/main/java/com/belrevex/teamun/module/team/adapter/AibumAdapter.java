/*
 * Adapter for a list of photo albums. Each row shows a thumbnail of one image from the album, plus
 * the album name and its photo count. Rows reuse a Hold that carries the album id.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoAibum;

import java.util.List;

/**
 * Aibum name adapter 
 *
 */
public class AibumAdapter extends BaseAdapter{

	private List<PhotoAibum> aibumList;
	private LayoutInflater inflater;
	private Context context;
	public AibumAdapter(List<PhotoAibum> aibumList,Context context) {
		this.aibumList = aibumList;
		this.context = context;
		inflater  = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return aibumList==null?0:aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_aibum, null);
			Hold hold = new Hold();
			hold.aibumIcon = (ImageView) convertView.findViewById(R.id.aibum_icon);
			hold.aibumNameText = (TextView) convertView.findViewById(R.id.aibum_name);
			convertView.setTag(hold);
		}
		Hold hold = (Hold) convertView.getTag();
		PhotoAibum photoaibum = aibumList.get(position);
		// The value from getBitmap is passed as the MediaStore image id. Its micro thumbnail is
		// loaded on the calling thread for every bind.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), aibumList.get(position).getBitmap(),
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
		hold.aibumIcon.setImageBitmap(bitmap);
		// For example, an album named "Camera" with a count of 12 is shown as "Camera  (12)", with
		// two spaces before the parenthesis.
		hold.aibumNameText.setText(photoaibum.getName()+"  ("+photoaibum.getCount() + ")");
		// The album id kept on the row's Hold changes with each bind, so it always matches the row
		// currently shown.
		hold.id = photoaibum.getId();
		return convertView;
	}

	public class Hold{
		public ImageView aibumIcon;
		public TextView aibumNameText;
		public String id;
	}
}
