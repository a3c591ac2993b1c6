/*
 * Supplies the tabs of the attendee screen: all, signed and no-response fragments are built once
 * in the constructor with the same state and user, and titles are read from the application's
 * string resources. When the state's type is 0 there is a single tab that always shows the
 * all-attendees fragment.
 */
package com.belrevex.teamun.module.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.model.user.User;

public class AttendUserPageAdapter extends FragmentPagerAdapter {
	private final String[] TITLES = { MainApplication.Instance().getResources().getString(R.string.user_all),
			MainApplication.Instance().getResources().getString(R.string.user_signed),
			MainApplication.Instance().getResources().getString(R.string.user_no_response) };
	public final int ALL_STATE = 0;
	public final int SIGNED_STATE = 1;
	public final int NO_RESONSE_STATE = 2;

	private AttendUserFragment attendUserFragment;
	private SignedUserFragment signedUserFragment;
	private SignNOResponseFragment signNoResponseFragment;

	User mUser = null;
	public AttendUserPageAdapter(FragmentManager fm, AttendUserActivity.ActivityState actionState, User user) {
		super(fm);
		mUser = user;
		this.attendUserFragment = new AttendUserFragment(actionState, mUser);
		this.signedUserFragment = new SignedUserFragment(actionState, mUser);
		this.signNoResponseFragment = new SignNOResponseFragment(actionState, mUser);
		mActionState = actionState;
	}
	AttendUserActivity.ActivityState mActionState;

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		// Type 0 gives one page; any other type gives three, one per title.
		return mActionState.type == 0 ? 1 : TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		if(mActionState.type == 0)
			return attendUserFragment;

		switch (position) {
		case ALL_STATE:
			return attendUserFragment;
		case SIGNED_STATE:
			return signedUserFragment;
		case NO_RESONSE_STATE:
			return signNoResponseFragment;
		default:
			break;
		}
		// Positions beyond the three known tabs get an empty Fragment.
		return new Fragment();
	}
}
