/*
 * Backs a list of comments: each row shows the author's avatar, nickname, comment text and
 * formatted time. The adapter holds one comment list. addData appends to it, setData replaces its
 * contents and removeData drops one item, and each of these calls notifyDataSetChanged so the list
 * redraws. getView binds a row by position and reuses recycled rows through a ViewHolder kept in
 * the view's tag.
 */
package com.belrevex.teamun.module.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CommandAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflate;

    private DisplayImageOptions optionsHead; // 头像显示
    /**
     * Holds the caller's list itself once the constructor runs, so setData and addData change that
     * caller-owned list too.
     */
    private ArrayList<Comment> commentList = new ArrayList<Comment>();

    public CommandAdapter(Context context, ArrayList<Comment> list) {
        super();
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        commentList = list;
        if (commentList == null) {
            commentList = new ArrayList<Comment>();
        }
        // 初始化图片加载控件配置
        ImgLoaderMgr.initImageLoader(context);

        // Built once here and shared by every row's avatar load, with the same drawable passed for
        // all three image slots.
        optionsHead = ImgLoaderMgr
                .createRoundDisImgOptions(R.drawable.team_item_icon,
                        R.drawable.team_item_icon, R.drawable.team_item_icon,
                        5);
    }

    public void addData(ArrayList<Comment> list) {
        if (commentList == null) {
            commentList = new ArrayList<Comment>();
        }
        if (list != null && list.size() > 0) {
            commentList.addAll(list);
        }
        // Notifies even when nothing was appended, for example when list is null or empty.
        notifyDataSetChanged();
    }

    public void setData(ArrayList<Comment> list) {
        if (commentList == null) {
            commentList = new ArrayList<Comment>();
        }
        // clear runs before addAll, so passing the list this adapter already holds leaves it
        // empty.
        commentList.clear();
        if (list != null && list.size() > 0) {
            commentList.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    public void removeData(Comment comment){
    	// ArrayList.remove matches by equals and drops only the first match. If the comment is
    	// absent, nothing changes, but the list still redraws.
    	commentList.remove(comment);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflate.inflate(R.layout.command_list_item, null);
            vh.headImg = (ImageView) convertView.findViewById(R.id.userHead);
            vh.userName = (TextView) convertView.findViewById(R.id.userName);
            vh.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
            vh.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Only the comment list is read per position; getItem and getItemId are not used for
        // binding.
        Comment item = commentList.get(position);

        if (!StringUtil.isEmpty(item.getHeadImg())) {
            ImgLoaderMgr.initImageLoader(context);
            ImgLoaderMgr.getFromNet(item.getHeadImg(), vh.headImg,
                    optionsHead);
        }
        else {
            // A recycled row still shows the previous comment's avatar, so a row without an avatar
            // URL must reset it to the default icon.
            vh.headImg.setImageResource(R.drawable.team_item_icon);
        }
        vh.userName.setText(item.getNickname());
        
        // A non-null replied user id marks a reply; the text then goes through a format string and
        // Html.fromHtml, with the nickname and content escaped so they show as plain text.
        if(item.getRepliedUserId()!=null){
            String reply = String.format(context.getResources().getString(R.string.action_reply_comment), escapeHtml(item.getRepliedNickname()), escapeHtml(item.getContent()));
            vh.commentContent.setText(Html.fromHtml(reply));
        }else{
            vh.commentContent.setText(item.getContent());
        }       
        
        // The timestamp is first turned into a "yyyy-MM-dd HH:mm:ss" string, and that string is
        // what DateUtil.getDate receives.
        vh.commentTime.setText(DateUtil.getDate(DateUtil.getStringFromTimestamp(item.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss")));

        return convertView;
    }

    /**
     * A null value stays null. Otherwise TextUtils.htmlEncode escapes markup characters, so "a<b"
     * becomes "a&lt;b" and displays literally after Html.fromHtml.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Caches the four row views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public ImageView headImg;
        public TextView userName;
        public TextView commentContent;
        public TextView commentTime;
        public String userId;
    }

}
