/*
 * Binds team members into swipeable list rows and turns row taps into team actions. getView fills
 * one ViewHold per row. The viewer's role (userCategory) and the page kind (listCategory) decide
 * whether the role button shows and whether the row can swipe, while each member's own identity
 * decides the captain badge and the button's wording. Each ViewHold is also its row's click
 * listener: it opens a profile or an OprateHintDialog. Its updateCategory and removeUser run
 * mediator calls in a DBAsyncTask, then ask a TeamMemberActivity context to reload the members.
 */
package com.belrevex.teamun.module.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.TeamMember;
import com.belrevex.teamun.module.team.activity.TeamMemberActivity;
import com.belrevex.teamun.module.team.dialog.OprateHintDialog;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 队员列表适配器
 */
public class MemberAdapter extends BaseAdapter {
    /**
     * 日志标签
     */
    private static final String TAG = MemberAdapter.class.getSimpleName();
    /**
     * 队员列表数据集
     */
    private List<TeamMember> list;
    /**
     * 队员角色
     */
    private String userCategory;
    /**
     * 队员访问页面类型
     */
    private String listCategory;
    /**
     * Rows are inflated with a null parent, so the root's layout_ attributes in item_team_member
     * are not applied.
     */
    private LayoutInflater inflater;
    /**
     * Must be an Activity once a role change or removal runs, because both tasks cast it; only a
     * TeamMemberActivity host gets its list reloaded afterwards.
     */
    private Context context;
    private TeamMediator teamMediator;
    private String teamId;
    private String loginUserId;
    /**
     * Built once in the constructor with team_item_icon for all three drawable arguments, and
     * shared by every avatar load.
     */
    private DisplayImageOptions optionsHead;

    public MemberAdapter(Context context, List<TeamMember> list, String userCategory, String listCategory,
                         TeamMediator teamMediator, String loginUserId, String teamId) {
        this.inflater = LayoutInflater.from(context);
        this.userCategory = userCategory;
        this.listCategory = listCategory;
        this.list = list;
        this.teamMediator = teamMediator;
        this.loginUserId = loginUserId;
        this.teamId = teamId;
        this.context = context;
        // The image loader is set up before the options are built and before any getView call can
        // load an avatar.
        ImgLoaderMgr.initImageLoader(context);
        optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon,
                R.drawable.team_item_icon);
    }

    @Override
    public int getCount() {
        // A null list yields an empty view here, but getItem and getView still index the list
        // directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            // Runs only for a fresh row; recycled rows keep their holder and listeners, and only
            // the data below is rebound.
            contentView = inflater.inflate(R.layout.item_team_member, null);
            ViewHold hold = new ViewHold();
            hold.user_image = (ImageView) contentView.findViewById(R.id.user_image);
            hold.user_image.setOnClickListener(hold);
            hold.captain = (TextView) contentView.findViewById(R.id.captain);
            hold.user_name = (TextView) contentView.findViewById(R.id.user_name);
            hold.remove_icon = (ImageView) contentView.findViewById(R.id.team_member_remove);
            hold.remove_icon.setOnClickListener(hold);
            hold.update_category = (TextView) contentView.findViewById(R.id.update_category);
            hold.update_category.setOnClickListener(hold);
            // Seeds userId from the position that first created the row. Later binds replace it
            // only when the member's userid is non-empty, so a member with an empty userid keeps
            // the id of the row's earlier occupant.
            hold.userId = list.get(position).userid;
            contentView.setTag(hold);
        }

        // The root of item_team_member must be a SwipeLayout, or this cast throws
        // ClassCastException.
        SwipeLayout hoverView = (SwipeLayout) contentView;
        ViewHold holder = (ViewHold) contentView.getTag();
        TeamMember msg = list.get(position);
        if (msg != null) {
            //判队员角色是否属于队长
            if (msg.identity != null) {
                // These rules apply only when the member has an identity. A captain viewer gets
                // the role button shown and clickable, and swiping is left untouched. An
                // administrator on the "Members" page only loses the button. Every other viewer
                // also has swiping turned off. This method only ever disables swipe, so a row
                // disabled once stays disabled after recycling.
                if ((userCategory != null && userCategory.equals("captain"))) {
                    holder.update_category.setClickable(true);
                    holder.update_category.setVisibility(View.VISIBLE);
                } else if (((userCategory != null && userCategory.equals("administrator") && listCategory != null && listCategory
                        .equals("Members")))) {
                    holder.update_category.setVisibility(View.GONE);
                } else if (((userCategory != null && userCategory.equals("administrator") && listCategory != null && listCategory
                        .equals("administrator")))) {
                    hoverView.setSwipeEnabled(false);
                    holder.update_category.setVisibility(View.GONE);
                } else if (userCategory != null && userCategory.equals("administrator")) {
                    hoverView.setSwipeEnabled(false);
                    holder.update_category.setVisibility(View.GONE);

                } else {
                    hoverView.setSwipeEnabled(false);
                    holder.update_category.setVisibility(View.GONE);
                }
                // The member shown overrides the viewer rules. A captain row hides the role button
                // and shows the badge. Other rows get repeal wording on the administrator page and
                // set wording elsewhere, which onClick later reads to choose the dialog.
                if ((msg.identity != null
                        && msg.identity.equals("captain"))) {
                    holder.update_category.setVisibility(View.GONE);
                    holder.captain.setVisibility(View.VISIBLE);
                } else {
                    holder.captain.setVisibility(View.GONE);
                    if (listCategory != null && listCategory.equals("administrator"))
                        holder.update_category.setText(R.string.repeal_administrator);
                    else
                        holder.update_category.setText(R.string.set_administrator);
                }

            }
            if (!StringUtil.isEmpty(msg.userid))
                holder.userId = msg.userid;
            // The nickname is written only when present, so an empty nickname leaves the recycled
            // row's earlier text.
            if (!StringUtil.isEmpty(msg.nickname)) {
                holder.user_name.setText(msg.nickname);
            }
            // An empty image URL sets the bundled icon directly instead of going through the
            // loader.
            if (!StringUtil.isEmpty(msg.image)) {
                ImgLoaderMgr.getFromNet(msg.image, holder.user_image, optionsHead);
            } else {

                holder.user_image.setImageResource(R.drawable.team_item_icon);
            }

        }
        return contentView;
    }

    /**
     * 点击事件监听
     */
    public class ViewHold implements View.OnClickListener {
        /**
         * 日志标签
         */
        protected final String TAG = ViewHold.class.getSimpleName();
        /**
         * 用户头像
         */
        public ImageView user_image;
        /**
         * 队长标识
         */
        public TextView captain;
        /**
         * 删除标记
         */
        public ImageView remove_icon;
        /**
         * 用户姓名
         */
        public TextView user_name;
        /**
         * 修改队员权限为管理员，撤销管理员设置
         */
        public TextView update_category;
        /**
         * 用户id
         */
        public String userId;

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The avatar opens the member's home page, the
            // remove icon opens an OprateHintDialog with 2, and the role button opens one with 1
            // or 0; each dialog receives this holder.
            switch (v.getId()) {
                case R.id.user_image:
                    JumpUtil.jumpToHomePage(context, userId);
                    break;
                case R.id.team_member_remove:
                    // 删除操作
                    OprateHintDialog removeDialog = new OprateHintDialog(context,
                            2, this);
                    removeDialog.show();
                    break;
                case R.id.update_category:
                    // 修改用户角色
                    if (update_category.getText().equals(context.getString(R.string.repeal_administrator))) {
                        OprateHintDialog repealDialog = new OprateHintDialog(context,
                                1, this);
                        repealDialog.show();
                    } else if (update_category.getText().equals(context.getString(R.string.set_administrator))) {
                        OprateHintDialog administratorDialog = new OprateHintDialog(context,
                                0, this);
                        administratorDialog.show();
                    }
                    break;

                default:
                    break;
            }

        }

        /**
         * Sends the role change for userId in teamId on behalf of loginUserId off the main thread;
         * the adapter's context is cast to Activity here.
         */
        public void updateCategory() {
            new DBAsyncTask<String>((Activity) MemberAdapter.this.context) {

                @Override
                public String dbBackground(String... params) throws MCException {
                    teamMediator.updateCategory(userId,teamId,loginUserId);
                    // The empty string marks a completed call, because dbPostExecute reloads only
                    // on a non-null result.
                    return "";
                }
                @Override
                public void dbPostExecute(String result) {
                    // The reload happens only when the host is a TeamMemberActivity; any other
                    // host is not refreshed by this adapter.
                    if(result !=null&&context instanceof TeamMemberActivity){
                        ((TeamMemberActivity)context).getTeamMember();
                    }
                }
            }.execute();
        }

        /**
         * 移除用户
         */
        public void removeUser() {

            // Deletes userId from teamId for loginUserId in the background, with the same Activity
            // cast and empty-string marker as updateCategory.
            new DBAsyncTask<String>((Activity) MemberAdapter.this.context) {

                @Override
                public String dbBackground(String... params) throws MCException {
                    teamMediator.deleteMember(userId,teamId,loginUserId);
                    return "";
                }

                @Override
                public void dbPostExecute(String result) {
                    // Unlike updateCategory, this task runs the base dbPostExecute before
                    // reloading the members.
                    super.dbPostExecute(result);
                    if (result != null && context instanceof TeamMemberActivity) {
                        ((TeamMemberActivity) context).getTeamMember();
                    }
                }

            }.execute();

        }
    }

}
