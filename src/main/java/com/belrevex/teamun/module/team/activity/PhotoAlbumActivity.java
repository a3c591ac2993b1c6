/*
 * Shows the album list passed in by PhotoActivity and returns the tapped album's key and list
 * position as the result. The key is read from the tapped row's AibumAdapter holder, so it must
 * match a key used in PhotoActivity's countMap.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.PhotoAibum;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.team.adapter.AibumAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 相册目录设置
 * 
 * 
 */
public class PhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<PhotoAibum> aibumList;
	private ListView list;

	@Override
	public View initBody(Bundle bundle) {

		rootView = LayoutInflater.from(this).inflate(R.layout.dialog_list_aibum, null);
		list = (ListView) rootView.findViewById(R.id.aibum_list);

		setTitle(R.string.photo_wall_select);
		addLeftBtn(-1, R.string.common_back);

		Serializable serializable = getIntent().getSerializableExtra("aibumList");
		// Unchecked cast; the extra must hold a list of PhotoAibum.
		aibumList = (List<PhotoAibum>) serializable;
		list.setOnItemClickListener(this);
		AibumAdapter aibumadapter = new AibumAdapter(aibumList, this);
		list.setAdapter(aibumadapter);
		return rootView;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The key comes from the row view's holder rather than from aibumList, so it relies on the
		// adapter tagging each row.
		AibumAdapter.Hold hold = (AibumAdapter.Hold) view.getTag();
		String key = hold.id;
		Intent intent = new Intent();
		intent.putExtra("key", key);
		// The position is returned as well, and PhotoActivity stores it as aibumPosition.
		intent.putExtra("aibumPosition", position);
		setResult(RESULT_OK, intent);
		back();
	}

}
