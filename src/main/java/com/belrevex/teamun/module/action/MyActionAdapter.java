/*
 * Binds a list of actions to rows that show a poster, the action name, a status or countdown label
 * and an unread badge. DiscoverActionActivity supplies the resources and user info, and rows start
 * the detail screen from it. setData copies the caller's list into the adapter's own list, which
 * getCount, getItem and getView read. getView reuses rows through a ViewHolder kept as the view
 * tag, and rebinds every field, including the click listener, on each call.
 */
package com.belrevex.teamun.module.action;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MyActionAdapter extends BaseAdapter {
    
    private LayoutInflater layout;
    private ArrayList<Action> actionList;
    /**
     * Typed as DiscoverActionActivity because getView reads its getUserInfo and starts the detail
     * activity from it.
     */
    private DiscoverActionActivity context;
    /**
     * State codes compared with Action.getState(). getView treats any state other than -1 and 1 as
     * ended.
     */
    private final int ACTION_NOT_START = -1;
    private final int ACTION_STARTING = 1;
    private final int ACTION_END = 2;
    private DisplayImageOptions options;
    /**
     * A not-started action with this sign-in value shows the in-progress label ("进行中") instead of
     * a countdown.
     */
    private final int SIGN_IN_STATE= 1;


    public MyActionAdapter(DiscoverActionActivity context) {
        super();
        this.context = context;
        layout = LayoutInflater.from(context);
        ImgLoaderMgr.initImageLoader(context);
        // Poster display options built from the team_net drawable, which is also set directly when
        // an action has no poster.
        options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list reach the
     * rows only through another setData call. Null input leaves the list empty.
     */
    public void setData(ArrayList<Action> actionList) {
        if(this.actionList == null){
            this.actionList = new ArrayList<Action>();
        }else{
            this.actionList.clear();
        }
        if(actionList != null){
            this.actionList.addAll(actionList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero until setData first runs, since the list is created there.
        return actionList == null ? 0 : actionList.size();
    }

    @Override
    public Object getItem(int position) {
        return actionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Action action = actionList.get(position);
        // New rows are inflated and their child views cached in a ViewHolder. Recycled rows get
        // the holder back from the tag.
        if (convertView == null) {
            convertView = layout.inflate(R.layout.myaction_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headPic = (ImageView) convertView
                    .findViewById(R.id.headImg);
            viewHolder.messageNumTv = (TextView) convertView
                    .findViewById(R.id.newsNum);
            viewHolder.countDownTimeTv = (TextView) convertView
                    .findViewById(R.id.countDownTime);
            viewHolder.actionNameTv = (TextView) convertView
                    .findViewById(R.id.actionName);
            viewHolder.messageNumView = (View) convertView
                    .findViewById(R.id.newsNumView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.actionNameTv.setText(action.getActionName());
        if(!StringUtil.isEmpty(action.getPoster())){
            ImgLoaderMgr.initImageLoader(context);
            ImgLoaderMgr.getFromNet(action.getPoster(), viewHolder.headPic, options);
        }else{
            // Resetting to the fallback image keeps a recycled row from showing a previous poster.
            viewHolder.headPic.setImageResource(R.drawable.team_net);
        }
        if (action.getState() == ACTION_NOT_START){ //未开始
            viewHolder.actionNameTv.setTextColor(context.getResources().getColor(R.color.C333333));
            viewHolder.countDownTimeTv.setTextColor(context.getResources().getColor(R.color.C868686));
            // Rows are recycled, so the filter set on ended actions must be cleared for live ones.
            viewHolder.headPic.setColorFilter(null);
            if(action.getActionSignIn() == SIGN_IN_STATE){
                viewHolder.countDownTimeTv.setText("进行中");
            }else{
                long countDownTime = -1;
                try {
                    // The start time is read as seconds and scaled to milliseconds. For example, a
                    // start 7,200 s from now gives 7,200,000 ms, which is shown as "2小时后开始". An
                    // unparsable value keeps -1 and falls to the in-progress label.
                    countDownTime = Long.parseLong(action.getStartTime()) * 1000 - System.currentTimeMillis();
                } catch (NumberFormatException e) {
                }
                if (countDownTime > 0) {
                    viewHolder.countDownTimeTv.setText(countTime(countDownTime) + "后开始");
                } else {
                    viewHolder.countDownTimeTv.setText("进行中");
                }
            }
        } else if (action.getState() == ACTION_STARTING) { //进行中
            viewHolder.countDownTimeTv.setText("进行中");
            viewHolder.actionNameTv.setTextColor(context.getResources().getColor(R.color.C333333));
            viewHolder.countDownTimeTv.setTextColor(context.getResources().getColor(R.color.C868686));
            viewHolder.headPic.setColorFilter(null);
        } else { //已结束
            viewHolder.countDownTimeTv.setText("已结束");
            viewHolder.actionNameTv.setTextColor(context.getResources().getColor(R.color.trans828282));
            viewHolder.countDownTimeTv.setTextColor(context.getResources().getColor(R.color.trans828282));
            // Ended actions get greyed text and a transwhite filter over the poster.
            viewHolder.headPic.setColorFilter(context.getResources().getColor(R.color.transwhite));
        }
        if(context.getUserInfo() != null){
            // For the user's own actions the badge counts likes plus replies. If that sum is zero
            // but comments exist, the badge shows with no number. Other users' actions count
            // replies only.
            if(action.getUserId().equals(context.getUserInfo().getUserId())){
                int count = action.getLikeCount() + action.getReplyCount(); //动作的点赞数 +  动作下的评论数
                    if (count > 0) {
                        viewHolder.messageNumView.setVisibility(View.VISIBLE);
                        viewHolder.messageNumTv.setText(count+"");
                    } else if(action.getCommentCount() > 0){
                        viewHolder.messageNumView.setVisibility(View.VISIBLE);
                        viewHolder.messageNumTv.setText("");
                    } else{
                        viewHolder.messageNumView.setVisibility(View.INVISIBLE);
                    }
            }else{
                int count = action.getReplyCount(); //动作下的评论数
                if (count > 0) {
                    viewHolder.messageNumView.setVisibility(View.VISIBLE);
                    viewHolder.messageNumTv.setText(count+"");
                } else{
                    viewHolder.messageNumView.setVisibility(View.INVISIBLE);
                }
            }
        }
       
        // A final copy lets the anonymous listener reach this row's holder. The listener is
        // replaced on every bind, so a recycled row opens its current action.
        final ViewHolder holder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping clears the badge at once. isMessage is added only when likes, replies or
                // comments is above zero.
                holder.messageNumView.setVisibility(View.INVISIBLE);
                holder.messageNumTv.setText("");
                Intent intent = new Intent(context,TeamActionDetailActivity.class);
                intent.putExtra("actionId", action.getActionId());
                if(action.getLikeCount() > 0 || action.getReplyCount() > 0 || action.getCommentCount() > 0){
                    intent.putExtra("isMessage", true);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Shows only the largest non-zero unit. 90,000,000 ms gives 1 day ("1天"). 5,400,000 ms gives 0
     * days and then 1 hour ("1小时"). 30,000 ms gives 0 minutes and is shown as "1分". getView only
     * passes values above zero.
     */
    private String countTime(long countDownTime) {
        String time = "";
        int countDay = (int) (countDownTime / (1000 * 60 * 60 * 24));
        if (countDay > 0) {
            time = countDay + "天";
        } else {
            int countHours = (int) ((countDownTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            if (countHours > 0) {
                time = countHours + "小时";
            } else {
                int countMinute = (int) ((countDownTime % (1000 * 60 * 60)) / (1000 * 60));
                if (countMinute > 0) {
                    time = countMinute + "分";
                } else {
                    time = "1分";
                }
            }
        }
        return time;
    }

    class ViewHolder {
        ImageView headPic;
        TextView messageNumTv;
        TextView countDownTimeTv;
        TextView actionNameTv;
        View messageNumView;
    }

}
