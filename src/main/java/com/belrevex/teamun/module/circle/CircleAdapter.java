/*
 * Backs a list of circle posts, building each row from a TeamTrendsItem: author name, text, head
 * image, like icon, a grid of pictures in rows of three, and a panel of likers and comments. Rows
 * are recycled through ViewHolder, so getView clears every dynamically built child and rebinds
 * every listener on each call. Taps on comment, like, delete, a picture or a comment line are not
 * handled here; they are forwarded to the ICallback with the row position and, where needed, an
 * extra index or the row height. Clickable name spans inside comments share the isClicked flag
 * with the comment line's own click listener, so one tap is not handled twice.
 */
package com.belrevex.teamun.module.circle;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.component.emotion.EmojiconTextView;
import com.belrevex.teamun.util.DensityUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CircleAdapter extends BaseAdapter {
	
	/**
	 * Owned by the adapter: the constructor and setData copy entries into it, so later changes to
	 * the caller's list do not alter what is shown until setData or addData is called.
	 */
	private ArrayList<TeamTrendsItem> circleList = new ArrayList<TeamTrendsItem>();
	private LayoutInflater inflate;
	private ICallback callback;
	/**
	 * Set by AtClickSpan when a name span is tapped. The comment line's click listener reads it
	 * and clears it, skipping the reply callback for that one tap.
	 */
	private boolean isClicked = false;
	private Context context;
	private DisplayImageOptions optionsHead;
	private DisplayImageOptions options;
	/**
	 * Width available to row content, which is the screen width minus 70dp. Picture rows and
	 * like/comment lines are sized to it.
	 */
	private int rightWidth;
	/**
	 * These params are reassigned inside createImgView and createLikeCommentView on each call
	 * rather than kept between rows.
	 */
	private LayoutParams paramLine;
	private LayoutParams paramSub;
	private LayoutParams paramLikeComment;

	public CircleAdapter(ArrayList<TeamTrendsItem> circleList, Context mContext, ICallback callback) {
		if (circleList != null)
			this.circleList.addAll(circleList);
		this.context = mContext;
		this.callback = callback;
		inflate = LayoutInflater.from(mContext);
		rightWidth = DimenUtil.getScreenWidth() - DensityUtil.dip2px(mContext, 70);
		ImgLoaderMgr.initImageLoader(mContext);
		// Rounded options are used for head images and plain options for post pictures. Both use
		// the team_net drawable for every placeholder state.
		optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net, 3);
		ImgLoaderMgr.initImageLoader(mContext);
		options = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net);
	}

	/**
	 * Replaces the whole list. A null argument leaves it empty, and the view is refreshed either
	 * way.
	 */
	public void setData(ArrayList<TeamTrendsItem> circleList) {
		if (this.circleList == null)
			this.circleList = new ArrayList<TeamTrendsItem>();
		else
			this.circleList.clear();

		if (circleList != null)
			this.circleList.addAll(circleList);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends a page of items. A null argument adds nothing, but the view is still refreshed.
	 */
	public void addData(ArrayList<TeamTrendsItem> circleList) {
		if (this.circleList == null)
			this.circleList = new ArrayList<TeamTrendsItem>();

		if (circleList != null)
			this.circleList.addAll(circleList);
		notifyDataSetChanged();
	}

	/**
	 * Appends one item. A null item is skipped, but the view is still refreshed.
	 */
	public void addData(TeamTrendsItem info) {
		if (this.circleList == null)
			this.circleList = new ArrayList<TeamTrendsItem>();
		if (info != null)
			this.circleList.add(info);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circleList == null ? 0 : circleList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflate.inflate(R.layout.circle_item, null);
			vh.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			vh.nameTv = (TextView) convertView.findViewById(R.id.circleName);
			vh.tipTv = (TextView) convertView.findViewById(R.id.circleTip);
			vh.contentTv = (TextView) convertView.findViewById(R.id.circleContent);
			vh.delTv = (TextView) convertView.findViewById(R.id.circleDel);
			vh.likeIv = (ImageView) convertView.findViewById(R.id.likeIv);
			vh.commentIv = (ImageView) convertView.findViewById(R.id.commentIv);
			vh.shareIv = (ImageView) convertView.findViewById(R.id.shareIv);
			vh.imgView = (LinearLayout) convertView.findViewById(R.id.circleImageList);
			vh.likeCommandView = (LinearLayout) convertView.findViewById(R.id.circleLikeCommandList);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		//评论
		final View view = convertView;
		// Listeners are rebound on every bind because a recycled view would otherwise report the
		// position it was first built for. The comment callback also passes the row's current
		// pixel height.
		vh.commentIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.callback(ICallback.ACTION_COMMAND, position, view.getHeight());
			}
		});
		
		//点赞
		vh.likeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.callback(ICallback.ACTION_LIKE, position);
			}
		});
		
		//删除
		vh.delTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.callback(ICallback.CIRCLE_DEL, position);
			}
		});
		
		final TeamTrendsItem circle = circleList.get(position);
		vh.nameTv.setText(circle.getNickname());
		vh.contentTv.setText(circle.getContent());
		// The tip text reports how many pictures were posted, or 0 when the picture list is null.
		vh.tipTv.setText("发布了" + (circle.getPictures() == null ? 0 : circle.getPictures().size()) + "张图片");
		if(!StringUtil.isEmpty(circle.getHeadimg())){
			ImgLoaderMgr.initImageLoader(context);
			ImgLoaderMgr.getFromNet(circle.getHeadimg(), vh.headImg, optionsHead);
		} else {
			vh.headImg.setImageResource(R.drawable.team_net);
		}
		// Only the exact string "1" shows the clicked like icon. Null, empty or any other value
		// shows the unliked icon.
		if(!StringUtil.isEmpty(circle.whetherLike) && circle.whetherLike.equals("1"))
			vh.likeIv.setImageResource(R.drawable.like_click);
		else
			vh.likeIv.setImageResource(R.drawable.like_unlike);
		
		//生成图片视图
		vh.imgView.removeAllViews();
		// Old picture rows are cleared just above, so a recycled row never keeps another post's
		// images.
		if (circle.getPictures() != null && circle.getPictures().size() > 0) {
			createImgView(circle.getPictures(), vh.imgView, position);
		}
		//生成点赞评论内容视图
		vh.likeCommandView.removeAllViews();
		// The panel is shown when there is at least one liker or one comment, and hidden
		// otherwise.
		if ((circle.getLikeUsers() != null && circle.getLikeUsers().size() > 0) ||
				(circle.getComments() != null && circle.getComments().size() > 0)) {
			vh.likeCommandView.setVisibility(View.VISIBLE);
			createLikeCommentView(circle.getLikeUsers(), circle.getComments(), vh.likeCommandView, position);
		}else{
			vh.likeCommandView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 处理点赞评论相关视图
	 * @param likeUserList
	 * @param commentList
	 * @param rootLikeCommentView
	 */
	private void createLikeCommentView(ArrayList<User> likeUserList, ArrayList<Comment> commentList, LinearLayout rootLikeCommentView, final int position){
		// These wrap-content params hold the like icon and the names. Each block added to the root
		// then gets its own params of width rightWidth.
		paramLikeComment = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if (likeUserList != null && likeUserList.size() > 0) {
			LinearLayout llView = new LinearLayout(context);
			llView.setOrientation(LinearLayout.HORIZONTAL);
			
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.like_unlike);
			img.setPadding(20, 25, 0, 0);
			
			llView.addView(img, paramLikeComment);
			
			TextView tv = new TextView(context);
			tv.setTextColor(context.getResources().getColor(R.color.C006666));
			tv.setTextSize(15);
			
			String txtLike = "";
			// Joins nicknames with the enumeration comma and no trailing separator: A, B, C
			// becomes A、B、C.
			for (int i = 0; i < likeUserList.size(); ++i) {
				if (i == likeUserList.size() - 1) {
					txtLike += likeUserList.get(i).getNickname();
				}
				else {
					txtLike += (likeUserList.get(i).getNickname()+"、");
				}
			}
			tv.setText(txtLike);
			tv.setPadding(20, 15, 0, 20);
			llView.addView(tv, paramLikeComment);
			
			paramLikeComment = new LayoutParams(rightWidth, LayoutParams.WRAP_CONTENT);
			rootLikeCommentView.addView(llView, paramLikeComment);
		}
		
		if (commentList != null && commentList.size() > 0) {
			//如果既有赞列表也有评论，就分割一下
			if (likeUserList != null && likeUserList.size() > 0) {
				LinearLayout llView = new LinearLayout(context);
				llView.setOrientation(LinearLayout.HORIZONTAL);
				
				paramLikeComment = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				paramLikeComment.leftMargin = 20;
				paramLikeComment.rightMargin = 20;
				llView.setBackgroundColor(context.getResources().getColor(R.color.CE3E3E3));
				
				rootLikeCommentView.addView(llView, paramLikeComment);
			}
			
			// The first comment gets an 8px top margin and the last an 8px bottom margin. A single
			// comment gets only the top margin, because the i == 0 branch is checked first.
			for(int i = 0; i < commentList.size(); i++){
				if (i == 0) {
					paramLikeComment = new LayoutParams(rightWidth, LayoutParams.WRAP_CONTENT);
					paramLikeComment.topMargin = 8;
				}
				else if (i == commentList.size() - 1) {
					paramLikeComment = new LayoutParams(rightWidth, LayoutParams.WRAP_CONTENT);
					paramLikeComment.bottomMargin = 8;
				}
				else {
					paramLikeComment = new LayoutParams(rightWidth, LayoutParams.WRAP_CONTENT);
				}
				
				 paramLikeComment.gravity=Gravity.CENTER_VERTICAL;
				
				EmojiconTextView tv = new EmojiconTextView(context);
				tv.setEmojiconSize(DensityUtil.dip2px(context, 23));
				tv.setTextColor(context.getResources().getColor(R.color.C626262));
				tv.setTextSize(15);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				// Captured so the reply callback receives this comment's index in commentList.
				final int index = i;			
				tv.setText(getSpanComment(commentList.get(i)));
				// LinkMovementMethod is what lets the AtClickSpan name spans inside this text
				// receive taps.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.setLineSpacing(0, 1.3f);
				tv.setPadding(20, 8, 15, 8);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on a name span also reaches this listener. The isClicked flag
						// drops that one tap instead of sending CIRCLE_REPLY.
						if(isClicked)
							isClicked = false;
						else
							callback.callback(ICallback.CIRCLE_REPLY, position, index);
					}
				});
				rootLikeCommentView.addView(tv, paramLikeComment);
			}
		}
		
	}
	/**
	 * 获得要增加超连接的评论内容
	 * 
	 * @param comment
	 * @return
	 */
	private SpannableString getSpanComment(Comment comment) {
		SpannableString spanT;
		// A null comment yields an empty string with no spans.
		if (comment == null) {
			spanT = new SpannableString("");
		} else if (StringUtil.isEmpty(comment.getRepliedNickname())) {
			// The span covers the nickname plus the full-width colon. For example, "Ann" and "hi"
			// give "Ann：hi" with a span over 0..4.
			spanT = new SpannableString(comment.getNickname() + "：" + comment.getContent());
			spanT.setSpan(new AtClickSpan(comment.getNickname() + "："), 0, comment.getNickname().length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			// For "Ann回复@Bob：hi", the first span covers 0..3 ("Ann"). The second covers 5..9
			// ("@Bob"), skipping the two characters of 回复 at indices 3 and 4.
			spanT = new SpannableString(comment.getNickname() + "回复" + "@" + comment.getRepliedNickname() + "：" + comment.getContent());
			spanT.setSpan(new AtClickSpan(comment.getNickname()), 0, comment.getNickname().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// @
			spanT.setSpan(new AtClickSpan("@" + comment.getRepliedNickname()), comment.getNickname().length()
					+ 2, comment.getNickname().length() + 3 + comment.getRepliedNickname().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanT;
	}

	private SpannableString setClickableText(SpannableString span, String str) {
		int begin = 0;
		final char atChar = '@', spaceChar = ' ';
		boolean link = false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == atChar) {
				begin = i;
				link = true;
			} else if (str.charAt(i) == spaceChar && link) {
				int end = i;
				link = false;
				span.setSpan(new AtClickSpan(str.substring(begin, end)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// An '@' run that reaches the end of the string without a space is closed here at
		// str.length().
		if (link) {
			int end = str.length();
			span.setSpan(new AtClickSpan(str.substring(begin, end)), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
	
	/**
	 * 处理相关视图
	 * @param imgList
	 * @param rootImgView
	 */
	private void createImgView(ArrayList<String> imgList, LinearLayout rootImgView, final int position){
		// Nothing is built when there are no pictures.
		if (circleList == null || imgList.size() == 0) {
			return;
		}
		// Pictures go in rows of three: line = (length - 1) / 3 + 1, so 5 pictures give 2 rows and
		// 6 give 2 rows.
		int length = imgList.size();
        // 处理几行
        int line = (length - 1) / 3 + 1;
        
        // One picture fills the width at an 8:15 height ratio. Two share the width with one 5dp
        // gap. Three or more get thirds with two 5dp gaps.
        if(length == 1){
        	paramSub = new LayoutParams(rightWidth, 8*rightWidth/15);
        	paramLine = new LayoutParams(rightWidth, 8*rightWidth/15);
        }else if(length == 2){
        	paramSub = new LayoutParams((rightWidth - DensityUtil.dip2px(context, 5))/2, (rightWidth - DensityUtil.dip2px(context, 5))/2);
        	paramLine = new LayoutParams(rightWidth, (rightWidth - DensityUtil.dip2px(context, 5))/2);
        }else{
			paramSub = new LayoutParams((rightWidth - 2*DensityUtil.dip2px(context, 5))/3, (rightWidth - 2*DensityUtil.dip2px(context, 5))/3);
			paramLine = new LayoutParams(rightWidth, (rightWidth - (line-1)*DensityUtil.dip2px(context, 5))/3);
        }
	
        for (int i = 1; i <= line; i++) {
			LinearLayout llView = new LinearLayout(context);
			llView.setOrientation(LinearLayout.HORIZONTAL);
			int nTemp = 3;
			// The last row holds length % 3 pictures, and a remainder of 0 means a full row of 3.
			// For example, 5 pictures leave 2 in the last row.
			if (i == line) {
				nTemp = length % 3;
			}

			if (nTemp == 0) {
				nTemp = 3;
			}

			// 初始化这一行
			final int row = i;
			for (int j = 1; j <= nTemp; j++) {
				final ImageView img = new ImageView(context);
				img.setScaleType(ScaleType.CENTER_CROP);
				final int column = j;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the picture's flat index in the list: row 2, column 2 gives
						// (2-1)*3+2-1 = 4.
						callback.callback(ICallback.CIRCLE_IMG, position, (row -1) * 3 + column - 1);
					}
				});
				// This uses the same flat index as the click callback, so the loaded image matches
				// the reported index.
				if (!StringUtil.isEmpty(imgList.get((i - 1) * 3 + j -1))) {
					ImgLoaderMgr.initImageLoader(context);
					ImgLoaderMgr.getFromNet(imgList.get((i - 1) * 3 + j - 1), img, options);
				} else {
					img.setImageResource(R.drawable.team_net);
				}
				// The first image in a row gets no left margin. Later images set a 5dp right
				// margin on the shared paramSub.
				if (j % 3 == 1) {
					paramSub.leftMargin = 0;
				} else {
					paramSub.rightMargin = DensityUtil.dip2px(context, 5);
				}
				
				llView.addView(img, paramSub);
			}

			// The first two rows get a 5dp bottom gap. From the third row on, fresh params with no
			// bottom gap are used.
			if (i < 3) {
				paramLine.bottomMargin = DensityUtil.dip2px(context, 5);
			} else {
				paramLine = new LayoutParams(rightWidth, (rightWidth - (line-1)*DensityUtil.dip2px(context, 5))/3);
				paramLine.bottomMargin = 0;
			}

			rootImgView.addView(llView, paramLine);
		}
	}

	/**
	 * Caches the child views of circle_item so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView headImg;
		TextView nameTv;
		TextView tipTv;
		TextView contentTv;
		TextView delTv;
		ImageView likeIv;
		ImageView commentIv;
		ImageView shareIv;
		LinearLayout imgView;
		LinearLayout likeCommandView;
	}
	
	/**
	 * Tappable name span. It shows its text in a toast, raises isClicked, and draws in the C006666
	 * colour without an underline.
	 */
	class AtClickSpan extends ClickableSpan {

		private String	content	= null;

		public AtClickSpan(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View widget) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			isClicked = true;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(context.getResources().getColor(R.color.C006666));
		}

	}
}
