/*
 * Turns a list of Comment objects into list rows, each a single TextView built as HTML. A row
 * shows the commenter's nickname and content, or, when a replied-to nickname is set, the nickname,
 * the localized "reply" word and the replied-to nickname before the content. The adapter keeps the
 * list reference it is given, and addData and removeComment change that list in place. Only
 * removeComment calls notifyDataSetChanged, so callers of either addData must refresh the view
 * themselves.
 */
package com.belrevex.teamun.module.team.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.util.CollectionUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TrendsCommentAdapter extends BaseAdapter {

	private static final String TAG = TrendsCommentAdapter.class
			.getSimpleName();

	private List<Comment> list;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions optionsHead;

	public TrendsCommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		ImgLoaderMgr.initImageLoader(context);
		optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon,
				R.drawable.team_item_icon, R.drawable.team_item_icon);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show until addData supplies one.
		return null == list ? 0 : list.size();
	}

	public void addData(List<Comment> list) {
		if (this.list == null) {
			// With no list yet, the caller's list object is adopted rather than copied.
			this.list = list;
		} else {
			this.list.addAll(list);
		}
	}
	
	public void removeComment(int position) {
		if(!CollectionUtil.isEmpty(list)) {
			// The position must be in range, or List.remove throws.
			list.remove(position);
			this.notifyDataSetChanged();
		}
	}	
	
	/**
	 * A non-null comment goes to index 0 so it shows first. If the list is null or empty, a new
	 * one-item list replaces it.
	 */
	public void addData(Comment ct) {
		if (!CollectionUtil.isEmpty(list) && ct != null) {
			list.add(0, ct);
		} else{
			list=new ArrayList<Comment>();
			list.add(ct);
		}
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed here; each row's data sits in the Hold tag that getView fills.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			hold = new Hold();
			hold.commentContent = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		Comment ct = list.get(position);
		// Empty content clears the text so a recycled row does not keep the previous comment.
		if (!StringUtil.isEmpty(ct.getContent())) {
			if (StringUtil.isEmpty(ct.getRepliedNickname())) {
				// For nickname "Ann" and content "a<b" this yields "Ann: <font
				// color='#353535'>a&lt;b</font> ".
				String commentContent = htmlText(ct.getNickname()) + ":"+ " <font color='#353535'>" 
						                 + htmlText(ct.getContent()) + "</font> ";
				hold.commentContent.setText(Html.fromHtml(commentContent));
			} else {
				String commentContent = (htmlText(ct.getNickname()) + " " +" <font color='#353535'>"
						+ context.getString(R.string.reply) + "</font> "
						+ htmlText(ct.getRepliedNickname()) + ":" + " <font color='#353535'>" + htmlText(ct.getContent()) + "</font> ");
				hold.commentContent.setText(Html.fromHtml(commentContent));
			}
		} else {
			hold.commentContent.setText("");
		}
		// These are rewritten on every bind so a recycled holder always matches its current row.
		hold.userId = ct.getUserId();
		hold.commentId = ct.getCommentId();
		hold.userName = ct.getNickname();
		return convertView;
	}

	private static String htmlText(String s) {
		// htmlEncode escapes <, >, &, and quotes so user text cannot add markup to Html.fromHtml.
		// Null stays null, which string concatenation then prints as "null".
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	public class Hold {
		public TextView commentContent;
		public int commentId;
		public String userId;
		public String userName;
	}
}
