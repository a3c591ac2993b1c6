/*
 * Binds a list of Action records to feed rows showing a poster, the organiser's name and avatar,
 * title, time range, participant count, location, a state badge, a sport label with icon, and like
 * and comment counts. The constructor precomputes shared layout params, image display options, the
 * item label array and the two like drawables, and getView reuses them for every row. Rows are
 * recycled through a ViewHolder kept in the view's tag. When a callback is set, like, comment and
 * share taps are reported to it with the row position, and a like tap also flips the Action's like
 * flag and count in place so the row updates without a reload.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.module.component.CircleImageView;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ActionListAdapter extends BaseAdapter {

    private Context context;
    private List<Action> actionList;
    private LayoutInflater inflate;
    /**
     * Poster size: full screen width by width × rat, shared by every row.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Overlay size for the content block: same width, 20 px shorter than the poster, with a
     * negative top margin set in the constructor.
     */
    private LinearLayout.LayoutParams paramsV;
    /**
     * Poster height as a fraction of screen width; 0.5 gives a poster twice as wide as it is tall.
     */
    private float rat = (float) (0.5);
    /**
     * Replaced in the constructor by the action_item string array, which is indexed in step with
     * icons.
     */
    private String[] itemArray = new String[8];
    /**
     * Icons indexed by actionItemId - 1, in the same order as itemArray; getView falls back to
     * index 0 when an id is outside either array.
     */
    private int[] icons = {R.drawable.bike_new, R.drawable.ski_new,
            R.drawable.tennis_new, R.drawable.badmin_new, R.drawable.horse_new,
            R.drawable.football_new, R.drawable.basket_new, R.drawable.run_new};
    private DisplayImageOptions options;
    private DisplayImageOptions optionsHead;
    /**
     * Shared like drawables whose bounds are set once in the constructor, because
     * setCompoundDrawables needs bounds already set on the drawables.
     */
    private Drawable drawableLike;
    private Drawable drawableLiked;
    /**
     * Receives like, comment and share taps; when it is null, taps do nothing at all.
     */
    private ICallback callback;


    /**
     * A null list is replaced by an empty one so getCount and getItem never see null. The screen
     * width is read once here, so row sizes follow the width at construction time.
     */
    public ActionListAdapter(Context context, List<Action> actionList, ICallback callback) {

        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.actionList = actionList;
        if (this.actionList == null) {
            this.actionList = new ArrayList<Action>();
        }
        this.callback = callback;
        // With a 1080 px wide screen and rat 0.5, height is 540, so the poster is 1080×540 and the
        // overlay 1080×520.
        int height = (int) (DimenUtil.getScreenWidth() * rat);
        this.params = new LinearLayout.LayoutParams(DimenUtil.getScreenWidth(), height);
        this.paramsV = new LinearLayout.LayoutParams(DimenUtil.getScreenWidth(), height - 20);
        // A top margin of 20 - height (−520 in that example) pulls the overlay up by 520 px so it
        // lies over the poster instead of below it.
        paramsV.setMargins(0, 20 - height, 0, 0);
        itemArray = context.getResources().getStringArray(R.array.action_item);
        ImgLoaderMgr.initImageLoader(context);
        options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
        ImgLoaderMgr.initImageLoader(context);
        optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
        drawableLike = (Drawable) context.getResources().getDrawable(R.drawable.like);
        drawableLiked = (Drawable) context.getResources().getDrawable(R.drawable.like_click);
        drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
        drawableLiked.setBounds(0, 0, drawableLiked.getMinimumWidth(), drawableLiked.getMinimumHeight());
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes show up on
     * the next redraw; null becomes an empty list, and notifyDataSetChanged makes the ListView
     * rebind.
     */
    public void setActionList(ArrayList<Action> actionList) {

        this.actionList = actionList;
        if (this.actionList == null) {
            this.actionList = new ArrayList<Action>();
        }
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.actionList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.actionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the callbacks identify rows by position instead.
        return 0;
    }

    /**
     * Listeners are set anew on each call, so a recycled view's buttons act on the Action it now
     * shows, not the one it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // First use inflates the row and caches its child views in a ViewHolder tag; a recycled
        // view reuses that holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflate.inflate(R.layout.action_list_item, null);
            vh.posterView = (ImageView) convertView.findViewById(R.id.action_poster);
            vh.avatarIv = (CircleImageView) convertView.findViewById(R.id.action_avatar);
            vh.usernameTv = (TextView) convertView.findViewById(R.id.action_username);
            vh.stateTv = (TextView) convertView.findViewById(R.id.action_state);
            vh.titleTv = (TextView) convertView.findViewById(R.id.action_title);
            vh.timeTv = (TextView) convertView.findViewById(R.id.action_time);
            vh.peopleTv = (TextView) convertView.findViewById(R.id.action_people);
            vh.addressTv = (TextView) convertView.findViewById(R.id.action_address);
            vh.trafficTv = (TextView) convertView.findViewById(R.id.action_traffic);
            vh.contentView = (LinearLayout) convertView.findViewById(R.id.contentView);
            vh.likeTv = (TextView) convertView.findViewById(R.id.like);
            vh.commandTv = (TextView) convertView.findViewById(R.id.command);
            vh.shareTv = (TextView) convertView.findViewById(R.id.share);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Sizes are reapplied on every bind, whether the view is new or recycled.
        vh.posterView.setLayoutParams(params);
        vh.contentView.setLayoutParams(paramsV);
        final Action action = this.actionList.get(position);

        //获取活动海报
        if (!StringUtil.isEmpty(action.getPoster())) {
            ImgLoaderMgr.initImageLoader(context);
            ImgLoaderMgr.getFromNet(action.getPoster(), vh.posterView, options);

        } else {
            // Recycled rows need the placeholder set explicitly, or the previous row's poster
            // would stay visible.
            vh.posterView.setImageResource(R.drawable.team_net);
        }
        //获取活动名称
        vh.titleTv.setText(action.getActionName());

        //获取当前参与活动的人数
        vh.peopleTv.setText("  " + action.getUserCount() + "人");

        //获取活动地点
        vh.addressTv.setText(" " + StringUtil.getNotNullStringByString(action.getActionLocation()));

        //获取活动开始时间
        vh.timeTv.setText(" " + DateUtil.getStringFromTimestamp(action.getStartTime(), "MM/dd HH:mm") + "~" + DateUtil.getStringFromTimestamp(action.getEndTime(), "MM/dd HH:mm"));

        //获取活动组织人
        if (action.getTeamId() != 0) {//小队活动

            // A non-zero team id means a team action, shown with the team's name and logo; zero
            // means a personal action, shown with the organiser's nickname and head image.
            vh.usernameTv.setText(action.getTeamName());
            if (!StringUtil.isEmpty(action.getTeamLogo())) {
                ImgLoaderMgr.initImageLoader(context);
                ImgLoaderMgr.getFromNet(action.getTeamLogo(), vh.avatarIv, optionsHead);
            } else {//显示默认头像
                // As with the poster, the default image overwrites whatever a recycled row showed
                // before.
                vh.avatarIv.setImageResource(R.drawable.team_net);
            }

        } else {//个人活动

            vh.usernameTv.setText(action.getNickname());
            //获取活动头像
            if (!StringUtil.isEmpty(action.getHeadImg())) {
                ImgLoaderMgr.initImageLoader(context);
                ImgLoaderMgr.getFromNet(action.getHeadImg(), vh.avatarIv, optionsHead);
            } else {//显示默认头像
                vh.avatarIv.setImageResource(R.drawable.team_net);
            }
        }
        //获取活动状态
        if (action.getState() == -1) {
            // State -1 gives the before-start badge, 1 the in-progress badge, and every other
            // value, including 0, the ended badge.
            vh.stateTv.setText(R.string.action_list_state_before);
            vh.stateTv.setBackgroundResource(R.drawable.action_state_befoe_start_bg);
        } else if (action.getState() == 1) {
            vh.stateTv.setText(R.string.action_list_state_starting);
            vh.stateTv.setBackgroundResource(R.drawable.action_state_starting);
        } else {
            vh.stateTv.setText(R.string.action_list_state_end);
            vh.stateTv.setBackgroundResource(R.drawable.action_ended);
        }

        //获取活动项目
        int itemIndex = action.getActionItemId() > 0 ? action.getActionItemId() - 1 : 0;
        // actionItemId is 1-based: id 3 gives index 2, and ids of 0 or below fall to index 0. Ids
        // past the end of icons or itemArray also fall back to 0, so an id with no matching entry
        // shows the first item instead of throwing.
        if (itemIndex >= icons.length || itemIndex >= itemArray.length) {
            itemIndex = 0;
        }
        vh.trafficTv.setText("  " + itemArray[itemIndex]);
        // A fresh drawable is loaded on each bind and needs bounds before setCompoundDrawables
        // will show it.
        Drawable drawable = context.getResources().getDrawable(icons[itemIndex]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        vh.trafficTv.setCompoundDrawables(drawable, null, null, null);

        // An isLiked of 1 means liked; any other value shows the unliked icon.
        if (action.getIsLiked() == 1) {//已点赞

            vh.likeTv.setCompoundDrawables(drawableLiked, null, null, null);
        } else {
            vh.likeTv.setCompoundDrawables(drawableLike, null, null, null);
        }
        vh.likeTv.setText(action.getLikeCount() + "");
        vh.commandTv.setText(action.getCommentCount() + "");

        // Final copy of vh so the click listener can update this row's views.
        final ViewHolder holder = vh;
        vh.likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The host is told before the local toggle, and the toggle happens whether or
                    // not that request later succeeds. Code ACTION_LIKE is like, ACTION_COMMAND
                    // comment and ACTION_SHARE share.
                    callback.callback(ICallback.ACTION_LIKE, position);
                    if (action.getIsLiked() == 1) {
                        action.setIsLiked(0);
                        holder.likeTv.setCompoundDrawables(drawableLike, null, null, null);
                        // Unliking never drives the count below zero.
                        if (action.getLikeCount() > 0) {
                            action.setLikeCount(action.getLikeCount() - 1);
                        }
                        holder.likeTv.setText(action.getLikeCount() + "");
                    } else {
                        action.setIsLiked(1);
                        holder.likeTv.setCompoundDrawables(drawableLiked, null, null, null);
                        action.setLikeCount(action.getLikeCount() + 1);
                        holder.likeTv.setText(action.getLikeCount() + "");

                    }
                }
            }
        });
        // Comment and share taps only notify the host with the row position and change no local
        // state.
        vh.commandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(ICallback.ACTION_COMMAND, position);
                }
            }
        });

        vh.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(ICallback.ACTION_SHARE, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, kept as the row view's tag so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        ImageView posterView;
        CircleImageView avatarIv;
        TextView usernameTv;
        TextView stateTv;
        TextView titleTv;
        TextView timeTv;
        TextView peopleTv;
        TextView addressTv;
        TextView distanceTv;
        TextView trafficTv;
        LinearLayout contentView;
        TextView likeTv;
        TextView commandTv;
        TextView shareTv;
    }
}
