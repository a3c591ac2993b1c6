/*
 * Binds a list of Action records to list rows and reuses each row's child views through a
 * ViewHolder kept as the row's tag. The constructor sizes the poster once from the screen width
 * and loads the image options and like drawables. getView fills every field of the row on each
 * bind, so a reused row never keeps an earlier action's image, badge or count. A like tap calls
 * the callback first and then flips the action's liked flag and count locally, so the row updates
 * without reloading. New data comes in through setActionList, which triggers a redraw.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for team actions: each row shows poster, organiser logo, state badge, type icon and
 * like/share controls; like and share taps are reported to the callback with codes ACTION_LIKE and
 * ACTION_SHARE.
 */
public class TeamActionListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflate;
	private List<Action> actionList;
	private RelativeLayout.LayoutParams params, paramsV;
	private DisplayImageOptions options, optionsHead;
	private ICallback callback;
	/**
	 * The nine-slot array is replaced in the constructor by the action_item string array from
	 * resources.
	 */
	private String[] itemArray = new String[9];
	private float rat = 0.5f;
	private Drawable drawableLike;
	private Drawable drawableLiked;
	/**
	 * Indexed by action item id minus one, so id 1 gives bike_new and id 9 gives other_new; the
	 * order must match the item ids.
	 */
	private int[] icons = { R.drawable.bike_new, R.drawable.ski_new, R.drawable.tennis_new, R.drawable.badmin_new,
			R.drawable.horse_new, R.drawable.football_new, R.drawable.basket_new, R.drawable.run_new,
			R.drawable.other_new };

	public TeamActionListAdapter(Context context, List<Action> actionList, ICallback callback) {
		this.context = context;
		this.inflate = LayoutInflater.from(context);
		this.actionList = actionList;
		// A null list becomes an empty one so getCount and getItem never dereference null;
		// setActionList applies the same rule.
		if (this.actionList == null) {
			this.actionList = new ArrayList<Action>();
		}
		this.callback = callback;
		// The poster height is half the screen width, so a 1080 px screen gives a 1080 by 540
		// poster, and paramsV gives 1080 by 520.
		int height = (int) (DimenUtil.getScreenWidth() * rat);
		this.params = new RelativeLayout.LayoutParams(DimenUtil.getScreenWidth(), height);
		this.paramsV = new RelativeLayout.LayoutParams(DimenUtil.getScreenWidth(), height - 20);
		// The top margin is 20 - height, e.g. -520 for height 540, which pulls the view up by its
		// own height.
		paramsV.setMargins(0, 20 - height, 0, 0);
		itemArray = context.getResources().getStringArray(R.array.action_item);
		ImgLoaderMgr.initImageLoader(context);
		options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_net, R.drawable.team_net,
				R.drawable.team_net, 3);
		drawableLike = context.getResources().getDrawable(R.drawable.like);
		drawableLiked = context.getResources().getDrawable(R.drawable.like_click);
		// The bounds are set to each drawable's minimum size so it has a drawing area when drawn
		// directly.
		drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
		drawableLiked.setBounds(0, 0, drawableLiked.getMinimumWidth(), drawableLiked.getMinimumHeight());
	}

	public void setActionList(ArrayList<Action> actionList) {
		this.actionList = actionList;
		if (this.actionList == null) {
			this.actionList = new ArrayList<Action>();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return actionList.size();
	}

	@Override
	public Object getItem(int position) {
		return actionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so stable ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if (convertView == null) {
			vh = new ViewHolder();
			// The row is inflated with no parent, so the root's layout attributes are not resolved
			// against the list.
			convertView = inflate.inflate(R.layout.team_action_list_item, null);
			vh.posterView = (ImageView) convertView.findViewById(R.id.action_poster);
			vh.avatarIv = (ImageView) convertView.findViewById(R.id.action_avatar);
			vh.stateTv = (TextView) convertView.findViewById(R.id.action_state);
			vh.titleTv = (TextView) convertView.findViewById(R.id.action_title);
			vh.timeTv = (TextView) convertView.findViewById(R.id.action_time);
			vh.peopleTv = (TextView) convertView.findViewById(R.id.action_people);
			vh.addressTv = (TextView) convertView.findViewById(R.id.action_address);
			vh.actionType = (ImageView) convertView.findViewById(R.id.action_type);
			vh.actionIsPay = (ImageView) convertView.findViewById(R.id.action_cost_image);
			vh.likeTv = (TextView) convertView.findViewById(R.id.like);
			vh.shareTv = (TextView) convertView.findViewById(R.id.share);
			vh.likeV = (View) convertView.findViewById(R.id.likeView);
			vh.likeIv = (ImageView)convertView.findViewById(R.id.likeIv);
			vh.shareV =  (View) convertView.findViewById(R.id.shareView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The poster size is applied on every bind because a recycled row may come from any
		// position.
		vh.posterView.setLayoutParams(params);
		final Action action = actionList.get(position);
		// An empty poster URL falls back to the placeholder explicitly, so a recycled row doesn't
		// keep the previous action's image.
		if (!StringUtil.isEmpty(action.getPoster())) {
			ImgLoaderMgr.initImageLoader(context);
			ImgLoaderMgr.getFromNet(action.getPoster(), vh.posterView, options);
		} else {
			vh.posterView.setImageResource(R.drawable.team_net);
		}
		vh.titleTv.setText(action.getActionName());
		// A limit of 0 shows only the attendee count; otherwise the formatted string gets the
		// count and the limit, e.g. 5 and 20.
		if (action.getNumLimit() == 0) {
			vh.peopleTv.setText("  " + action.getUserCount());
		} else {
			vh.peopleTv.setText(Html.fromHtml(String.format(
					context.getResources().getString(R.string.action_attend_string), action.getUserCount(),
					action.getNumLimit())));
		}
		vh.addressTv.setText(" " + StringUtil.getNotNullStringByString(action.getActionLocation()));
		// Start and end dates are both shown as month.day, joined by a tilde.
		vh.timeTv.setText(" " + DateUtil.getStringFromTimestamp(action.getStartTime(), "MM.dd") + "~"
				+ DateUtil.getStringFromTimestamp(action.getEndTime(), "MM.dd"));
		// When the action has no army or its logo is empty, the avatar shows the placeholder
		// image.
		if (action.getBelong_to_army() != null) {
			if (!StringUtil.isEmpty(action.getBelong_to_army().logo)) {
				ImgLoaderMgr.initImageLoader(context);
				ImgLoaderMgr.getFromNet(action.getBelong_to_army().logo, vh.avatarIv, optionsHead);
			} else {
				vh.avatarIv.setImageResource(R.drawable.team_net);
			}
		} else {
			vh.avatarIv.setImageResource(R.drawable.team_net);
		}

		// State -1 shows the sign badge when sign-in is 1 and the before badge otherwise; 1 is
		// starting, 2 is ended, and any other value shows the stop-sign badge.
		if (action.getState() == -1) {
			if (action.getActionSignIn() == 1) {
				vh.stateTv.setText(R.string.action_list_state_sign);
				vh.stateTv.setBackgroundResource(R.drawable.action_state_bg_starting);
			} else {
				vh.stateTv.setText(R.string.action_list_state_before);
				vh.stateTv.setBackgroundResource(R.drawable.action_state_bg_start);
			}
		} else if (action.getState() == 1) {
			vh.stateTv.setText(R.string.action_list_state_starting);
			vh.stateTv.setBackgroundResource(R.drawable.action_state_bg_starting);
		} else if (action.getState() == 2) {
			vh.stateTv.setText(R.string.action_list_state_end);
			vh.stateTv.setBackgroundResource(R.drawable.action_state_bg_end);
		} else {
			vh.stateTv.setText(R.string.action_stop_sign);
			vh.stateTv.setBackgroundResource(R.drawable.action_state_bg_stop_sign);
		}
		int res = action.getActionItemId();
		// An id of -1 maps to 9, the last icon; other ids must lie in 1..9 to index the icons
		// array.
		if (res == -1) {
			res = 9;
		}
		vh.actionType.setImageResource(icons[res - 1]);
		if(action.getIsLiked()==1){//赞过
			vh.likeIv.setImageResource(R.drawable.like_click);
		}else{
			vh.likeIv.setImageResource(R.drawable.like);
		}
		// The row position is stored on the like icon so the callback's receiver can read it from
		// the view.
		vh.likeIv.setTag(position);
		vh.likeTv.setText(action.getLikeCount()+"");
		// A final copy lets the click listener reach this row's views.
		final ViewHolder holder = vh;
		vh.likeV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before the local toggle, so it sees the action's pre-tap liked
				// state. Unliking at count 3 gives 2, and the count never goes below 0. Only the
				// count text is refreshed here.
				if(callback != null&&action.getState()!=2){
					callback.callback(ICallback.ACTION_LIKE, position,holder.likeIv);
					if(action.getIsLiked()==1){//赞过
						action.setIsLiked(0);
						if(action.getLikeCount()>0)
							action.setLikeCount(action.getLikeCount()-1);
						holder.likeTv.setText(action.getLikeCount()+"");
						
					}else{
						action.setIsLiked(1);
						action.setLikeCount(action.getLikeCount()+1);
						holder.likeTv.setText(action.getLikeCount()+"");
					}
				}else if(action.getState()==2){
					MCToast.show(R.string.action_end_like_tip, context);
				}
			}
		});
		vh.shareV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share passes only the position; the receiver looks up the action itself.
				if(callback!=null){
					callback.callback(ICallback.ACTION_SHARE, position);
				}
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView posterView,avatarIv;
		TextView stateTv, titleTv, timeTv, peopleTv, addressTv, likeTv, shareTv;
		ImageView actionType;
		ImageView actionIsPay;
		View likeV,shareV;
		ImageView likeIv;
	}
}
