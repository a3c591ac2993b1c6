package com.belrevex.teamun.module.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.module.action.ActionFragment;
import com.belrevex.teamun.module.circle.CircleFragment;
import com.belrevex.teamun.module.message.MessageFragment;
import com.belrevex.teamun.module.more.MoreFragment;
import com.belrevex.teamun.module.team.TeamFragment;

/**
 * Pager for the five home tabs; each tab's fragment is created once in the constructor and handed
 * back on every request.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are read from the application resources when the adapter is built, so getCount is
     * always 5 and positions run 0 to 4.
     */
    private final String[] TITLES = {
            MainApplication.Instance().getResources().getString(R.string.action),
            MainApplication.Instance().getResources().getString(R.string.team),
            MainApplication.Instance().getResources().getString(R.string.message),
            MainApplication.Instance().getResources().getString(R.string.circles),
            MainApplication.Instance().getResources().getString(R.string.more)
    };

    public final int ACTION_STATE = 0;
    public final int TEAM_STATE = 1;
    public final int MESSAGE = 2;
    public final int CIRCLE_STATE = 3;
    public final int MORE_STATE = 4;
    private ActionFragment actionFragment;
    private TeamFragment teamFragment;
    private MoreFragment moreFragment;
    private CircleFragment circleFragment;
    private MessageFragment messageFragment;



    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        actionFragment = new ActionFragment();
        teamFragment = new TeamFragment();
        moreFragment = new MoreFragment();
        circleFragment = new CircleFragment();
        messageFragment = new MessageFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Positions 0 to 4 map to the fixed fragments by the state constants; any other position gets
     * a new blank Fragment.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        switch (position) {
            case ACTION_STATE:
                fragment = actionFragment;
                break;
            case TEAM_STATE:
                fragment = teamFragment;
                break;
            case MORE_STATE:
                fragment = moreFragment;
                break;
            case MESSAGE:
                fragment = messageFragment;
                break;
            case CIRCLE_STATE:
                fragment = circleFragment;
                break;
            default:
                fragment = new Fragment();
                break;
        }
        return fragment;
    }

}
