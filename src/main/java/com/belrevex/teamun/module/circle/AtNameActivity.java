/*
 * Shows the nicknames of the contacts from HXPreferenceUtils' friends list in a ListView and
 * returns the tapped one to the calling activity. initBody fills names and binds it to an
 * ArrayAdapter; onItemClick reads names at the clicked position, which only works because the
 * adapter is backed by that same list in the same order.
 */
package com.belrevex.teamun.module.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;

import java.util.ArrayList;

/**
 * Picks a friend to mention and returns the chosen name under the "name" extra.
 */
public class AtNameActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Backing list of the adapter, so a clicked position indexes straight into it; it only grows,
	 * once per initBody call.
	 */
	private ArrayList<String> names = new ArrayList<String>();

	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_select_name, null);
		addLeftBtn(-1, R.string.common_back);
		setTitle(R.string.at_friend);
		// Nicknames are appended in the order getFriendsContact returns them, which becomes the
		// row order.
		for (User friend : HXPreferenceUtils.getInstance().getFriendsContact()) {
			names.add(friend.getNickname());
		}
		ListView nameLv = (ListView) rootView.findViewById(R.id.nameLv);
		nameLv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_name_adapter, R.id.nameTv, names));
		nameLv.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// names.get(position) matches the tapped row because the adapter shows names unfiltered
		// and unsorted.
		setResult(RESULT_OK, new Intent().putExtra("name", names.get(position)));
		finish();
	}
}
