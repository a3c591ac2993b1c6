/*
 * Renders team rows from the item_team layout for a list held by reference, so addData appends to
 * the caller's own list. getView builds a Hold on first inflation and then fills it: the logo is
 * loaded from the network with a size query, or the default drawable is used; action icons come
 * from Util.addActions; then the title, counts, a hint icon for category "1", and a description
 * cut to 30 characters. The row's ids are kept in the Hold, and the team id and status are passed
 * to its TeamHorizontalScrollView.
 */
package com.belrevex.teamun.module.team.adapter;

import android.app.LauncherActivity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.module.team.Util;
import com.belrevex.teamun.module.team.view.TeamHorizontalScrollView;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends BaseAdapter
{
    private static final String TAG = TeamAdapter.class.getSimpleName();
    private LayoutInflater  inflater;
    private DisplayImageOptions optionsHead;
    private StringBuilder sb;
    private Context context;
    /**
     * Assigned from the constructor without copying, so it is shared with the caller.
     */
    private List<TeamListItem> list;

    public TeamAdapter(Context context, List<TeamListItem> list)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        ImgLoaderMgr.initImageLoader(context);// 初始化图片加载器
        optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
       sb = new StringBuilder();
    }
    
    /**
     * Empty input is ignored. Observers are not notified here, so new rows appear only after a
     * later notifyDataSetChanged.
     */
    public void addData(List<TeamListItem> list)
    {
        if (!CollectionUtil.isEmpty(list))
        {
            this.list.addAll(list);
        }
    }

    public TeamAdapter(FragmentActivity activity, ArrayList<LauncherActivity.ListItem> joined)
    {
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return arg0;
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2)
    {
        // A Hold is built only when the row is first inflated; recycled rows reuse the one stored
        // in their tag.
        if (arg1 == null)
        {
            arg1 = inflater.inflate(R.layout.item_team, null);
            Hold hold = this.new Hold();
            hold.teamIcon = (ImageView) arg1.findViewById(R.id.team_icon);
            hold.teamName = (TextView) arg1.findViewById(R.id.team_name);
            hold.actionNumber = (TextView) arg1.findViewById(R.id.action_number);
            hold.memberNumber = (TextView) arg1.findViewById(R.id.member_number);
            hold.teamActions = (LinearLayout) arg1.findViewById(R.id.team_actions);
            hold.hintType = (ImageView) arg1.findViewById(R.id.hint_type);
            hold.teamDescribe = (EditText) arg1.findViewById(R.id.team_describe);
            hold.horizontalscrollview = (TeamHorizontalScrollView) arg1.findViewById(R.id.horizontalscrollview);
            arg1.setTag(hold);
        }
        Hold hold = (Hold) arg1.getTag();
        TeamListItem teamListItem = list.get(position);
        // A null entry binds nothing, so the row keeps whatever a recycled view last showed.
        if (teamListItem != null) {
            String actionsId = teamListItem.getAction_id();
            Util.addActions(hold.teamActions, actionsId, context, 20);
            if (!StringUtil.isEmpty(teamListItem.logo)) {
                // 加载前，如果当前已经存在cache，则先强制recycle当前的cache
                if (null != hold.teamIcon.getDrawingCache()) {
                    hold.teamIcon.getDrawingCache().recycle();
                }
                // The logo URL is requested with "?w=300&h=300" appended.
                ImgLoaderMgr.getFromNet(teamListItem.logo + "?w=300&h=300", hold.teamIcon, optionsHead);
            }
            else
            {// 如果为空设置默认
                // Clears any image loaded earlier into a recycled row, then sets the background.
                hold.teamIcon.setImageDrawable(null);
                hold.teamIcon.setBackgroundResource(R.drawable.team_net);
            }
            // Null fields leave the recycled row's earlier text in place rather than clearing it;
            // an empty describe is cleared.
            if(null != teamListItem.getTitle())
            {
                hold.teamName.setText(teamListItem.getTitle());
            }
            if (null != teamListItem.actionNum)
            {
                hold.actionNumber.setText(teamListItem.actionNum);
            }
            if (teamListItem.peopleNum != null) {
                hold.memberNumber.setText(teamListItem.peopleNum);
            }
            // The hint icon shows only for category "1", compared case-insensitively; empty or
            // other values hide it.
            if (!StringUtil.isEmpty(teamListItem.category) && teamListItem.category.equalsIgnoreCase("1")) {
                hold.hintType.setVisibility(View.VISIBLE);
            }
            else {
                hold.hintType.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(teamListItem.describe)) {
                // A 40-character description becomes its first 27 characters plus "...", 30 in
                // all; one of exactly 30 is shown whole.
                if (teamListItem.describe.length() > 30) {
                    hold.teamDescribe.setText(teamListItem.describe.substring(0, 27) + "...");
                }else {
                    hold.teamDescribe.setText(teamListItem.describe);
                }
            }
            else {
                hold.teamDescribe.setText("");
            }
            // The row's ids stay on the Hold so code holding the row's tag can read them.
            hold.id=teamListItem.teamId;
            hold.category=teamListItem.category;
            hold.status=teamListItem.status;
            hold.newsBoutSels=teamListItem.newsBoutSels+"";
            // The scroll view receives the same team id and status stored on the Hold.
            hold.horizontalscrollview.setTeamId(hold.id);
            hold.horizontalscrollview.setStatus(hold.status);
        }
        return arg1;
    }

    /**
     * Caches a row's views and the team fields bound to it, stored as the row's tag.
     */
    public class Hold
    {
        public View hintRightView,hintLeftView;
        public ImageView hintType,teamIcon;
        public TextView teamName,recommendView,actionNumber,memberNumber;
        public LinearLayout teamActions;
        public EditText teamDescribe;
        public TeamHorizontalScrollView horizontalscrollview;
        public String id;
        public String category;
        public String status;
        public String newsBoutSels;
    }

}
