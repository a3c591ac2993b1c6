/*
 * Detail screen for one action identified by the "actionId" extra. initBody builds the header
 * layout and inserts it into the comment list. Each onResume reloads the action through initData,
 * and refreshData fills the views and works out isAdmin, isAttend and isSign from the action's
 * state and the logged-in user. Those flags steer the sign and start buttons, the title menu, and
 * what each tap opens: sign-in, attendee list, live action or edit screens, or background
 * ActionMediator calls to start, cancel, join, quit or create a sign-in. Comments are paged with
 * currentPage and isLoadMore, and each request reports errors as toasts through onProgressUpdate.
 */
package com.belrevex.teamun.module.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.module.user.ActionUserListActivity;
import com.belrevex.teamun.module.user.AttendUserActivity;
import com.belrevex.teamun.util.BigImagUtil;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.DateUtil;
import com.belrevex.teamun.util.DensityUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * initBody returns commandView, so the visible body is the comment list with rootView as its
 * header. The class also receives the menu popup's item clicks, the list's refresh and load-more
 * calls, and comment row clicks.
 */
public class TeamActionDetailActivity extends BaseActivity implements
        ShowDetailMenuPopWindow.IMenuProcessEvents, StretchableListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Declared here with its own type, this field hides the inherited rootView; initBody fills
     * this field, and the base class receives commandView instead.
     */
    private LinearLayout rootView;
    private LinearLayout headView;
    private TextView usernameTv;
    private TextView deadLineTimeTv;
    private TextView actionNameTv;
    private TextView actionTimeTv;
    private TextView actionAddressTv;
    private TextView actionAttendTipTv;
    private TextView actionDescTv;
    private TextView actionAttendPeopleTv;
    private ImageView headImg;
    private Button startActionBtn;
    private Button signBtn;
    private Action action;
    /**
     * isAdmin, isAttend and isSign are worked out in refreshData from the loaded action, and the
     * click handlers and showMenu read them.
     */
    private boolean isAdmin = false;
    private boolean isAttend = false;
    private boolean isSign = false;
    private final int SIGN_IN_STATE = 1;// 签到中
    /**
     * Compared with action.getState(), which the code reads as -1 not started, 1 in progress, 2
     * ended and 3 canceled.
     */
    private final int ACTION_START_STATE = 1;
    private final int action_not_start = -1; // 活动未开始
    private ImageView postImg;
    private TextView editActionTv;
    private TextView actionItemTv;
    private TextView actionRemindTv;
    /**
     * True when the screen is opened from a sign push; initBody then copies the action name and id
     * into the inherited start fields.
     */
    private boolean isPushSign = false;
    private final int headHeight = 45; // 单位为dp
    /**
     * Used as pixels, not dp: it is set directly as leftMargin and added to a dp-converted width
     * in refreshData's head count.
     */
    private final int HEAD_LEFT_MARGIN = 20;
    private final int ACTION_NOT_SIGN = 2;// 签到未发布
    private final int ACTION_CREATEED_SIGN = 1;// 签到发布
    /**
     * Built lazily by showMenu and reused for later opens; initBody resets it to null.
     */
    private ShowDetailMenuPopWindow showMenuPopWindow;
    /**
     * Set by ShowBigImg so that the next onResume, on coming back from the image, skips one
     * reload.
     */
    private boolean isShowBigImg = false;
    private final int ACTION_CANCEL_STATUS = 3;// 活动取消状态
    private final int QUIT_STATE = 3;

    private View attendPeopleView;
    private View commandView;
    private EditText commandInput;
    private StretchableListView commandLv;
    private CommandAdapter commandAdapter;
    private Button commandBtn;
    private TextView shareTv;
    private TextView likeTv;
    private TextView commandTv;
    /**
     * The comment being answered; null means a new top-level comment. onItemClick sets it, the
     * comment button clears it, and submitCommand reads it for the reply fields.
     */
    private Comment tempComment;

    private View commandInputView;
    private View commandBtnView;

    /**
     * Eight drawables parallel to R.array.action_item; refreshData picks one by item id minus 1.
     */
    private int[] icons = { R.drawable.bike_new, R.drawable.ski_new,
            R.drawable.tennis_new, R.drawable.badmin_new, R.drawable.horse_new,
            R.drawable.football_new, R.drawable.basket_new, R.drawable.run_new };
    private DisplayImageOptions optionsPoster; // 活动图片的设置
    private DisplayImageOptions optionsHead; // 头像的载入设置

    /** 活动圈介绍状态 */
    private final int ACTION_STATE = 3;
    private ArrayList<Comment> commentList = new ArrayList<Comment>();
    private ActionMediator actionMediator;
    /**
     * Paging state shared by onRefresh, more and getCommentList: currentPage is the page to
     * request, and isLoadMore tells onPostExecute to append rather than replace.
     */
    private int currentPage = 0;
    private boolean isLoadMore = false;
    private String actionId;
    private String[] actionItems;
    /**
     * Taken from the "command" extra; after the first successful comment load it opens the input
     * once and is then cleared.
     */
    private boolean isCommand = false;

    /**
     * Binds the header views inside rootView and routes their clicks to onClick; it must run after
     * rootView is inflated and before refreshData writes into these views.
     */
    private void initView() {

        headImg = (ImageView) rootView.findViewById(R.id.detail_headImg);
        headImg.setOnClickListener(this);

        postImg = (ImageView) rootView.findViewById(R.id.detail_poster);
        postImg.setOnClickListener(this);

        usernameTv = (TextView) rootView.findViewById(R.id.detail_name);
        deadLineTimeTv = (TextView) rootView.findViewById(R.id.detail_deadtime);
        actionNameTv = (TextView) rootView.findViewById(R.id.detail_title);
        actionTimeTv = (TextView) rootView.findViewById(R.id.detail_time);
        actionAddressTv = (TextView) rootView.findViewById(R.id.detail_address);
        actionItemTv = (TextView) rootView.findViewById(R.id.detail_item);
        actionDescTv = (TextView) rootView
                .findViewById(R.id.detail_description);
        actionAttendTipTv = (TextView) rootView
                .findViewById(R.id.detail_attend_tip);
        actionAttendPeopleTv = (TextView) rootView
                .findViewById(R.id.detail_attend_people);
        actionRemindTv = (TextView) rootView.findViewById(R.id.detail_remind);
        rootView.findViewById(R.id.remindView).setOnClickListener(this);
        attendPeopleView = rootView.findViewById(R.id.action_attendPeople);
        attendPeopleView.setOnClickListener(this);
        actionAddressTv.setOnClickListener(this);
        actionAddressTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        startActionBtn = (Button) rootView.findViewById(R.id.detail_start_action);
        signBtn = (Button) rootView.findViewById(R.id.detail_sign);
        startActionBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);
        editActionTv = (TextView) rootView.findViewById(R.id.edit_action);
        editActionTv.setOnClickListener(this);
        headView = (LinearLayout) rootView.findViewById(R.id.headList);
    }

    /**
     * onResume时调用，刷新数据
     */
    private void refreshData() {

        // Until initData's first result arrives, action is null and nothing is drawn.
        if (action != null) {

            // The deadline includes the year; start and end show month, day and time only, joined
            // by a dash.
            deadLineTimeTv.setText(DateUtil.getStringFromTimestamp(
                    action.getDeadLineTime(), "yyyy/MM/dd HH:mm"));
            actionTimeTv.setText(" "
                    + DateUtil.getStringFromTimestamp(action.getStartTime(),
                            "MM/dd HH:mm")
                    + "-"
                    + DateUtil.getStringFromTimestamp(action.getEndTime(),
                            "MM/dd HH:mm"));
            actionAddressTv.setText("  "
                    + StringUtil.getNotNullStringByString(action
                            .getActionLocation()));
            // Item ids are 1-based. Id n uses actionItems[n - 1] and icons[n - 1], so id 3 shows
            // the third name and tennis_new. An id above the length of the action_item array
            // shows no item.
            if (action.getActionItemId() > 0 && action.getActionItemId() <= actionItems.length) {
                actionItemTv.setText(" "
                        + actionItems[action.getActionItemId() - 1]);
                Drawable drawable = getResources()
                        .getDrawable(
                                icons[action.getActionItemId() > 0 ? action
                                        .getActionItemId() - 1 : 0]);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                actionItemTv.setCompoundDrawables(drawable, null, null, null);
            }
            actionDescTv.setText(action.getActionDesc());
            // Without a remind, the text already in the view stays.
            if (action.getRemind() != null)
                actionRemindTv.setText(action.getRemind().getContent());
            // At most the first six users' names are joined with commas, and the trailing comma is
            // dropped; with eight users the text shows six names and the tip shows (8).
            if (action.getUserList() != null && action.getUserList().size() > 0) {
                int length;
                String peoples = "";
                if (action.getUserList().size() > 6) {
                    length = 6;
                } else {
                    length = action.getUserList().size();
                }
                for (int i = 0; i < length; i++) {
                    peoples += action.getUserList().get(i).nickname + ",";
                }
                actionAttendPeopleTv.setText(peoples.subSequence(0,
                        peoples.length() - 1));
                actionAttendTipTv.setText(getResources().getString(
                        R.string.detail_attend_people)
                        + "(" + action.getUserList().size() + ")");
            } else {
                actionAttendTipTv.setText(getResources().getString(
                        R.string.detail_attend_people) + "(0)");
            }
            ImgLoaderMgr.initImageLoader(this);
            ImgLoaderMgr.getFromNet(action.getPoster(), postImg, optionsPoster);
            // A team id of 0 marks a personal action, which shows the creator's nickname and head
            // image; otherwise the team's name and logo are shown.
            if (action.getTeamId() == 0) {
                usernameTv.setText(action.getNickname());
                ImgLoaderMgr.initImageLoader(this);
                ImgLoaderMgr.getFromNet(action.getHeadImg(), headImg,
                        optionsHead);
            } else {
                usernameTv.setText(action.getTeamName());

                ImgLoaderMgr.initImageLoader(this);
                ImgLoaderMgr.getFromNet(action.getTeamLogo(), headImg,
                        optionsHead);
            }
            actionNameTv.setText(action.getActionName());

            /****************************************************************************
             * 更新活动状态
             ****************************************************************************/
            if (getUserInfo() != null && action.getState() == -1) { // 活动未开始
                String userId = getUserInfo().getUserId();
                if (userId.equals(action.getUserId())) {// 当前用户是否为管理员
                    isAdmin = true;
                    if (action.getState() == ACTION_START_STATE) {
                        startActionBtn.setText("开始活动");
                    } else {
                        startActionBtn.setText("开始活动");
                    }
                    if (action.getActionSignIn() == ACTION_CREATEED_SIGN) { // 是否存在签到活动
                        signBtn.setText(String.format(getResources().getString(
                                R.string.sign_count), action.getSignInCount(),
                                action.getUserCount()));
                    } else {
                        // onClick's sign branch compares signBtn's text with R.string.sign_create,
                        // so this label also decides whether an admin's tap creates a sign-in or
                        // opens the user list.
                        signBtn.setText(R.string.sign_create);
                    }
                } else {
                    if (action.getAttentState() == 1) {
                        isAttend = true;
                        startActionBtn.setText("已加入");
                        signBtn.setText("签到");
                    } else {
                        isAttend = false;
                        startActionBtn.setText("加入活动");
                        signBtn.setText("签到");
                    }
                    // Sign-in statuses 1 and 2 count as signed, the same numbers
                    // SignActionActivity sends for on time and late.
                    if (action.getSignInStatus() == 1
                            || action.getSignInStatus() == 2) {
                        signBtn.setText("已签到");
                        isSign = true;
                    } else {
                        signBtn.setText("签到");
                        isSign = false;
                    }
                    // Set last, so for an action without a published sign-in this label wins over
                    // the signed and unsigned texts above.
                    if (action.getActionSignIn() == ACTION_NOT_SIGN) { // 是否存在签到活动
                        signBtn.setText(R.string.sign_not_create);
                    }
                }
            }
            /*********************************************************************************/
            else if (action.getState() == 1 && getUserInfo() != null) {// 活动进行中
                startActionBtn.setText("活动进行中");
                signBtn.setText("签到已结束");
                String userId = getUserInfo().getUserId();
                if (userId.equals(action.getUserId())) { // 当前用户是否为管理员
                    isAdmin = true;
                } else {
                    if (action.getAttentState() == 1) {// 是否已加入活动
                        isAttend = true;
                    }
                }
            } else if (action.getState() == 2 && getUserInfo() != null) { // 活动已结束
                startActionBtn.setText("活动已结束");
                signBtn.setText("签到已结束");
                String userId = getUserInfo().getUserId();
                if (userId.equals(action.getUserId())) { // 当前用户是否为管理员
                    isAdmin = true;
                } else {
                    if (action.getAttentState() == 1) {// 是否已加入活动
                        isAttend = true;
                    }
                }
            } else if (action.getState() == ACTION_CANCEL_STATUS) { // 活动取消
                startActionBtn.setText("活动已取消");
                signBtn.setText("签到已结束");
                String userId = getUserInfo() != null ? getUserInfo().getUserId() : null;
                if (userId != null && userId.equals(action.getUserId())) { // 当前用户是否为管理员
                    isAdmin = true;
                }
            } else {
                signBtn.setText("签到");
                startActionBtn.setText("加入活动");
            }
            // Any recorded answer, including 3 for quitting, clears isActionStarting, as
            // SignActionActivity does after a successful answer.
            if (action.getSignInStatus() == 1 || action.getSignInStatus() == 2
                    || action.getSignInStatus() == 3) {
                isActionStarting = false;
            }
            /****************************************************************************
             * 更新用户列表
             ****************************************************************************/
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            // One params object is shared by every head image: a square of headHeight dp with
            // HEAD_LEFT_MARGIN px on the left.
            params.leftMargin = HEAD_LEFT_MARGIN;
            params.height = DensityUtil.dip2px(this, headHeight);
            params.width = DensityUtil.dip2px(this, headHeight);
            // Cleared first because refreshData runs after every reload and would otherwise stack
            // duplicate heads.
            headView.removeAllViews();
            // How many heads fit in a row: on a 1080 px screen where 51 dp is 153 px and 45 dp is
            // 135 px, (1080 - 153) / (135 + 20) = 927 / 155 = 5 in integer division. The loop
            // stops at that count or at the end of the user list.
            int count = (DimenUtil.getScreenWidth() - DensityUtil
                    .dip2px(this, 51))
                    / (DensityUtil.dip2px(this, headHeight) + HEAD_LEFT_MARGIN);
            for (int i = 0; action.getUserList() != null && i < action.getUserList().size() && i < count; i++) {
                ImageView cirImg = new ImageView(this);
                cirImg.setImageResource(R.drawable.team_net);
                headView.addView(cirImg, params);
                BitmapUtil.createImageFromUrl(
                        action.getUserList().get(i).image, cirImg,
                        R.drawable.team_net, 10);
            }
            /*****************************************************************************/
            if (!isAdmin && !isAttend) {
                // onResume adds the more button before the data arrives; this removes it again for
                // a user who is neither admin nor joined.
                removeRightBtn();
            }

            // Like and comment counts come from the loaded action; the share count is set to 0 on
            // each refresh.
            likeTv.setText(action.getLikeCount() + "");
            commandTv.setText(action.getCommentCount() + "");
            shareTv.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.command:// 评论按钮
            // Clearing tempComment makes the next submit a top-level comment with the default
            // hint.
            if (checkLogin()) {
                tempComment = null;
                commandInput.setHint(R.string.action_command_tip);
                showCommandView();
            }
            break;
        case R.id.detail_poster:
            BigImagUtil.ShowBigImgForNet(postImg, action.getPoster(), this);
            break;
        case R.id.detail_address:// 活动地点
            if (action != null) {
                Intent intent = new Intent(this, ShowActionAddressActivity.class);
                // Coordinates and the location text go to ShowActionAddressActivity as its "lat",
                // "lng" and "address" extras.
                intent.putExtra("lat", action.getLat());
                intent.putExtra("lng", action.getLng());
                intent.putExtra("address", action.getActionLocation());
                startActivity(intent);
            }
            break;
        case R.id.remindView:// 提醒面板
            checkLogin();
            // The panel opens only if a user is logged in after checkLogin; isAdmin is passed on
            // to ActionRemindActivity.
            if (getUserInfo() != null) {
                Intent intentR = new Intent(this, ActionRemindActivity.class);
                intentR.putExtra("actionId", action.getActionId());
                intentR.putExtra("isAdmin", isAdmin);
                startActivity(intentR);
            }
            break;
        case R.id.detail_headImg: // 头像
            if (action != null) {
                if (action.getTeamId() == 0) {
                    // Personal actions open the creator's home page; team actions open the team
                    // page, with the team id passed as text.
                    JumpUtil.jumpToHomePage(this, action.getUserId());
                } else {
                    JumpUtil.jumpToTeamDetails(this, action.getTeamId() + "");
                }
            }
            break;
        case R.id.edit_action: // 编辑活动
            // Only the admin can open the editor; taps from other users do nothing.
            if (isAdmin) {
                Intent intentA = new Intent(this, PublishActionActivity.class);
                intentA.putExtra("action", action);
                startActivity(intentA);
            }
            break;
        case R.id.detail_sign: // 签到
            if (checkLogin()) {
                // Sign button decision. In progress or ended, it opens the attendee list. Before
                // the start, a user who is neither joined nor admin gets a toast. A joined,
                // unsigned non-admin with a published sign-in opens SignActionActivity. An admin
                // creates a sign-in when the label is the create text, and otherwise opens the
                // list. Any other joined user sees the list only once a sign-in exists.
                if (action.getState() == ACTION_START_STATE
                        || action.getState() == 2) {
                    jumpToAttendUserActivity();
                } else {
                    if (isAttend || isAdmin) {
                        if (!isSign && !isAdmin
                                && action.getActionSignIn() == 1) {
                            Intent intentS = new Intent(this,
                                    SignActionActivity.class);
                            intentS.putExtra("actionName",
                                    action.getActionName());
                            intentS.putExtra("actionId", action.getActionId());
                            startActivity(intentS);
                        } else {
                            if (isAdmin) { // 管理员点击时
                                if (signBtn.getText().equals(
                                        getResources().getString(
                                                R.string.sign_create))) {
                                    createSignAction();
                                } else {
                                    jumpToAttendUserActivity();
                                }
                            } else { // 普通用户点击时
                                if (action.getActionSignIn() == ACTION_CREATEED_SIGN) {
                                    jumpToAttendUserActivity();
                                }
                            }
                        }
                    } else {
                        MCToast.show(R.string.detail_atend_first, this);
                    }
                }
            }
            break;
        case R.id.detail_start_action: // 活动开始时
            if (checkLogin()) {
                // Start button: in progress, it opens the live action screen; ended, it does
                // nothing. Otherwise the admin starts the action and a user not yet joined joins
                // it, while a joined user's tap does nothing.
                if (action.getState() == ACTION_START_STATE) {// 活动进行中
                    jumpToActionStartingActivity();
                } else {
                    if (action.getState() == 2) {
                    } else {
                        if (isAdmin) {
                            startAction();
                        } else {
                            if (!isAttend) {
                                attendAction();
                            }
                        }
                    }
                }
            }
            break;
        case R.id.action_attendPeople:// 界面显示一定人数的用户列表
            // Opened without a login check; the user count and isAdmin go along with the action
            // id.
            Intent intentU = new Intent(this, ActionUserListActivity.class);
            intentU.putExtra("actionId", action.getActionId());
            intentU.putExtra("userCount", action.getUserCount());
            intentU.putExtra("isAdmin", isAdmin);
            startActivity(intentU);
            break;
        case R.id.commandBtn:
            if (checkLogin() && !StringUtil.isEmpty(commandInput)) {
                // Disabled until submitCommand's onPostExecute turns it back on after success or
                // failure, so one text is not sent twice.
                commandBtn.setClickable(false);
                submitCommand();
            }
            break;

        default:
            // Any other click, including the list and header backgrounds registered in
            // initCommandView, closes the comment input.
            hideCommandView();
            break;
        }
    }

    /**
     * hideCommandView and showCommandView swap the action bar and the input row, keeping one of
     * the two visible at a time, and move the soft keyboard with them.
     */
    private void hideCommandView() {
        commandBtnView.setVisibility(View.VISIBLE);
        commandInputView.setVisibility(View.GONE);
        StringUtil.hideSoftInput(commandInput, this);

    }

    private void showCommandView() {
        commandInputView.setVisibility(View.VISIBLE);
        // Focus is requested before asking for the keyboard, so the keyboard opens for this field.
        commandInput.requestFocus();
        StringUtil.showSoftInput(commandInput, this);
        commandBtnView.setVisibility(View.GONE);

    }

    /**
     * Runs for page 0 from initBody, and again from onRefresh and more once they have set the
     * paging fields.
     */
    private void getCommentList() {
        new AsyncTask<String, String, Object>() {

            @Override
            protected Object doInBackground(String... params) {

                Object obj = null;
                try {
                    // Fetches page currentPage of this action's comments of type ACTION_STATE.
                    obj = actionMediator.getCommentList(actionId,
                            ACTION_STATE, currentPage);
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                }
                return obj;
            }

            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Both indicators stop whatever the result is.
                commandLv.stopRefresh();
                commandLv.stopLoadMore();
                if (result != null) {
                    // Load-more appends the page. A refresh or the first load replaces commentList
                    // with the returned list object, which later edits such as submitCommand's
                    // insert then change.
                    if (isLoadMore) {
                        isLoadMore = false;
                        commentList.addAll((ArrayList<Comment>) result);
                    } else {
                        commentList = (ArrayList<Comment>) result;
                    }
                    // setData receives the same list field each time, whether it was appended to
                    // or replaced.
                    commandAdapter.setData(commentList);
                    if (isCommand) {
                        // A one-shot flag: it is cleared before the input opens, so later loads
                        // leave the input closed.
                        isCommand = false;
                        showCommandView();
                    }
                } else if (isLoadMore) {
                    isLoadMore = false;
                    currentPage--;
                }
            };

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        commandLv.stopRefresh();
                        commandLv.stopLoadMore();
                    }
                });
                MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
            };
        }.execute();
    }

    /**
     * Runs only from the comment button, after checkLogin and a non-empty input.
     */
    private void submitCommand() {
        MCProgress.show(R.string.common_connecting, this);
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean b = false;
                try {
                    // Without tempComment, sendComment gets null as repliedUserId.
                    String repliedUserId = null;
                    if (tempComment != null) {
                        repliedUserId = tempComment.getUserId();
                    }
                    // Sends the logged-in user's id, the action id, type ACTION_STATE and the
                    // typed text.
                    actionMediator.sendComment(getUserInfo().getUserId(),
                            action.getActionId(), ACTION_STATE, commandInput
                                    .getText().toString(), repliedUserId);
                    b = true;
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                }
                return b;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                commandBtn.setClickable(true);
                if (result) {

                    MCToast.show(R.string.action_command_success,
                            TeamActionDetailActivity.this);

                    hideCommandView();

                    // The sent comment is shown at the top of the list without a reload.
                    Comment comment = new Comment();
                    // The local copy is built before commandInput is cleared below, since its
                    // content is read from the input.
                    comment.setCommentId(0);
                    comment.setContent(commandInput.getText().toString());
                    comment.setHeadImg(getUserInfo().getHeadImg());
                    comment.setNickname(getUserInfo().getNickname());
                    comment.setUserId(getUserInfo().getUserId());
                    comment.setPid(actionId);
                    comment.setType(ACTION_STATE);

                    // Reply fields are filled only when the comment answered another one.
                    if (tempComment != null) {
                        comment.setRepliedNickname(tempComment.getNickname());
                        comment.setRepliedUserId(tempComment
                                .getUserId());
                    }
                    // Inserted at index 0 so the new comment heads the list; the adapter is then
                    // given the list again.
                    commentList.add(0, comment);
                    // The input is cleared only after success, so a failed send keeps the text for
                    // another try.
                    commandInput.setText("");
                    commandAdapter.setData(commentList);
                }
            };

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
            };
        }.execute();
    }

    /**
     * 点击活动图片
     */
    private void ShowBigImg() {
        // The flag is set first, so the onResume that follows the return from the image does not
        // reload the detail.
        isShowBigImg = true;
        Intent intent = new Intent(this, SpaceImageDetailActivity.class);
        intent.putExtra("url", action.getPoster());
        // The poster's screen position and size go to SpaceImageDetailActivity, which grows the
        // image from that rectangle.
        int[] location = new int[2];
        postImg.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);

        intent.putExtra("width", postImg.getWidth());
        intent.putExtra("height", postImg.getHeight());
        startActivity(intent);
        // Turns off the window transition so only the image's own opening animation is seen.
        this.overridePendingTransition(0, 0);
    }

    /**
     * 跳转到用户列表页面
     */
    private void jumpToAttendUserActivity() {
        // action must be loaded, since its user count is read here; the other values are the flags
        // set by refreshData.
        Intent intent = new Intent(this, AttendUserActivity.class);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("actionId", actionId);
        intent.putExtra("userCount", action.getUserCount());
        intent.putExtra("isSign", isSign);
        intent.putExtra("isAttend", isAttend);
        startActivity(intent);
    }

    /**
     * 是否试开始活动 失败则无法 进入到活动界面
     */
    private void startAction() {
        MCProgress.show(R.string.action_start, this);
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean b = false;
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Status 1 moves the action to in progress; cancelAction sends status 3
                    // through the same startAction call.
                    map.put("status", 1);
                    actionMediator.startAction(map, actionId);
                    b = true;
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                }
                return b;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                // Only after the server accepts the start does the live screen open and the sign
                // label change.
                if (result) {
                    isActionStarting = false;
                    jumpToActionStartingActivity();
                    signBtn.setText("签到已结束");
                }
            };

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
            };
        }.execute();
    }

    /**
     * 跳转到活动页
     */
    private void jumpToActionStartingActivity() {
        // Passes the action's coordinates and creator id along with the current flags;
        // isComeFromDetail is set to true.
        Intent intent = new Intent(this, ActionStartingActivity.class);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("actionId", actionId);
        intent.putExtra("lat", action.getLat());
        intent.putExtra("lng", action.getLng());
        intent.putExtra("userId", action.getUserId());
        intent.putExtra("isAttend", isAttend);
        intent.putExtra("isComeFromDetail", true);
        startActivity(intent);
    }

    /**
     * Called only from the admin's sign button while its label reads the create text.
     */
    private void createSignAction() {
        MCProgress.show(R.string.sign_create_loading, this);
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean b = false;
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // sign_in carries ACTION_CREATEED_SIGN (1) to publish the sign-in.
                    map.put("sign_in", ACTION_CREATEED_SIGN);
                    map.put("user_id", getUserInfo().getUserId());
                    actionMediator.createSignAction(map, actionId);
                    b = true;
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                }
                return b;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                if (result) {
                    MCToast.show(R.string.sign_create_success,
                            TeamActionDetailActivity.this);
                    // The label shows 1 signed out of the user count, for example 1 and 8 for
                    // eight users. The action is then marked as having a sign-in, so later taps
                    // take the list path.
                    signBtn.setText(String.format(getResources().getString(
                            R.string.sign_count), 1, action.getUserCount()));
                    action.setActionSignIn(ACTION_CREATEED_SIGN);
                }
            };

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0],TeamActionDetailActivity.this);
            };
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One resume is skipped after the big image closes. Every other resume, including the
        // first one after initBody, fetches the action again.
        if (isShowBigImg) {
            isShowBigImg = false;
        } else {
            initData();
            if (getUserInfo() != null) {
                addRightBtn(-1, R.string.common_more);
            }
        }
    }

    /**
     * 参加活动
     */
    private void attendAction() {
        // Reached only for a logged-in user who is neither joined nor admin, from the start
        // button.
        MCProgress.show(R.string.common_connecting, this);
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean b = false;
                try {
                    // Joins with the action id and the logged-in user's id.
                    actionMediator.attendAction(action.getActionId(),
                            getUserInfo().getUserId());
                    b = true;
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                }
                return b;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                if (result) {
                    MCToast.show(R.string.attend_action_success, TeamActionDetailActivity.this);
                    // Updates the screen locally instead of reloading: the label, the attend
                    // state, the more button and isAttend.
                    startActionBtn.setText("已加入");
                    action.setAttentState(1);
                    addRightBtn(-1, R.string.common_more);
                    isAttend = true;
                    if (action.getUserList() != null
                            && action.getUserList().size() > 0) {
                        // Stores the user count plus one, so a count of 7 becomes 8.
                        action.setAttendNum(action.getUserCount() + 1);
                        // The new nickname is appended to the names already shown, which may be
                        // only the first six.
                        actionAttendPeopleTv.setText(actionAttendPeopleTv
                                .getText() + "," + getUserInfo().getNickname());
                        // The tip counts the loaded list plus one, so three loaded users give (4).
                        // With no users, the tip becomes (1) and the names text is just the user's
                        // nickname.
                        actionAttendTipTv.setText(getResources().getString(
                                R.string.detail_attend_people)
                                + "("
                                + (action.getUserList().size() + 1)
                                + ")");
                    } else {
                        actionAttendTipTv.setText(getResources().getString(
                                R.string.detail_attend_people)
                                + "(1)");
                        actionAttendPeopleTv.setText(getUserInfo()
                                .getNickname());
                    }
                }
            };

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
            };
        }.execute();

    }

    @Override
    public void onClickRightBtn() {
        super.onClickRightBtn();
        // showMenu runs only when checkLogin returns true.
        if (checkLogin()) {
            showMenu();
        }
    }

    /**
     * 已参加时显示该菜单，活动结束后只有活动报告
     */
    private void showMenu() {
        // The menu opens only for an attend state other than 0. The window is built once and
        // reused, so the menu items reflect isAdmin at the time of the first open.
        if (action.getAttentState() != 0) {
            if (showMenuPopWindow == null) {
                ArrayList<CityInfo> stateList = new ArrayList<CityInfo>();

                CityInfo city;
                // Menu items by case: an ended action gets one report item, an admin gets edit
                // then cancel, and a joined user gets quit. onMenuPopItemClick reads the row
                // position, not the id set here.
                if (action.getState() == 2) { // 活动已结束
                    city = new CityInfo();
                    city.setCityId(3);
                    city.setCityName(getString(R.string.create_action_report));
                    stateList.add(city);
                } else if (isAdmin) { // 管理员
                    for (int i = 0; i < 2; i++) {
                        city = new CityInfo();
                        city.setCityId(i + 1);
                        if (i == 0) {
                            city.setCityName("编辑");
                        } else if (i == 1) {
                            city.setCityName("取消活动");
                        }
                        stateList.add(city);
                    }
                } else {
                    if (action.getAttentState() == 1) {
                        city = new CityInfo();
                        city.setCityId(0);
                        city.setCityName("退出活动");
                        stateList.add(city);
                    }
                }
                showMenuPopWindow = new ShowDetailMenuPopWindow(stateList,
                        this, this);
            }
            // Anchored under the title bar; showWindow closes the menu instead when it is already
            // open.
            showMenuPopWindow.showWindow(getTitleLayout(), this);
        }
    }

    @Override
    public View initBody(Bundle savedInstanceState) {
        rootView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_actiondetail, null);
        commandView = LayoutInflater.from(this)
                .inflate(R.layout.command_list, null);
        setTitle(R.string.action_detail);
        addLeftBtn(-1, R.string.common_back);

        // Reset so this instance builds its menu from its own loaded action.
        showMenuPopWindow = null;
        ImgLoaderMgr.initImageLoader(this);

        optionsPoster = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,
                R.drawable.team_net, R.drawable.team_net);

        ImgLoaderMgr.initImageLoader(this);
        optionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_net,
                R.drawable.team_net, R.drawable.team_net);

        actionMediator = (ActionMediator) MediatorManager.getInstance(this)
                .get("ActionMediator");

        actionId = getIntent().getStringExtra("actionId");

        isPushSign = getIntent().getBooleanExtra("isPushSign", false);
        isCommand = getIntent().getBooleanExtra("command", false);

        // A push-opened sign copies the action name and id into the inherited start fields and
        // sets isActionStarting; refreshData clears that flag once the user has answered.
        if (isPushSign) {
            startActionName = getIntent().getStringExtra("actionName");
            startActionId = actionId;
            isActionStarting = true;
        }
        // Needed before refreshData, which indexes this array by item id.
        actionItems = getResources().getStringArray(R.array.action_item);

        // The order matters: initView binds the header, initCommandView adds that header to the
        // list and binds the comment bar, and getCommentList then loads page 0. The action itself
        // is loaded by onResume.
        initView();
        initCommandView();
        getCommentList();
        return commandView;
    }

    private void initCommandView() {
        commandLv = (StretchableListView) commandView
                .findViewById(R.id.commandList);
        commandAdapter = new CommandAdapter(this, commentList);
        // The header is added before setAdapter, which older ListView versions require.
        commandLv.addHeaderView(rootView);
        commandLv.setAdapter(commandAdapter);

        commandLv.setOnItemClickListener(this);
        // Pull-to-refresh calls onRefresh and load-more calls more, both through the listener set
        // below.
        commandLv.setPullLoadEnable(true);
        commandLv.setPullRefreshEnable(true);
        commandLv.setXListViewListener(this);

        commandInput = (EditText) commandView.findViewById(R.id.commandInput);
        shareTv = (TextView) commandView.findViewById(R.id.share);
        likeTv = (TextView) commandView.findViewById(R.id.like);
        commandTv = (TextView) commandView.findViewById(R.id.command);
        commandTv.setOnClickListener(this);
        // Background taps on the list view and the header reach onClick's default branch and close
        // the comment input.
        commandView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        commandBtnView = commandView.findViewById(R.id.operateView);
        commandInputView = commandView.findViewById(R.id.commandInputView);
        // The input row starts hidden until showCommandView opens it.
        commandInputView.setVisibility(View.GONE);
        commandBtn = (Button) commandView.findViewById(R.id.commandBtn);
        commandBtn.setOnClickListener(this);
    }

    private void initData() {
        MCProgress.show(R.string.detail_loading, this);
        new AsyncTask<String, String, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                Object obj = null;
                try {
                    // When logged out, the detail is requested with a null user id.
                    String userId = null;
                    if (getUserInfo() != null) {
                        userId = getUserInfo().getUserId();
                    }
                    obj = actionMediator.getActionDetail(actionId, userId);
                } catch (MCException e) {
                    e.printStackTrace();
                    onProgressUpdate(e.getMessage());
                }
                return obj;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                if (result != null) {
                    action = (Action) result;
                    refreshData();
                } else {
                    // A null result, which includes any failure, closes the screen.
                    finish();
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0],TeamActionDetailActivity.this);
            }
        }.execute();

    }

    @Override
    public void onMenuPopDismiss() {
    }

    @Override
    public void onMenuPopItemClick(int position) {
        // The position is read against the list showMenu built. For an ended action, any row opens
        // the report screen; for an admin, 0 is edit and 1 is cancel; for a joined user, 0 is
        // quit.
        if (action.getState() == 2) {
            Intent intent = new Intent(this, MakeActionReportItemActivity.class);
            intent.putExtra("actionId", actionId);
            startActivity(intent);
        } else if (isAdmin) {
            if (position == 0) {
                Intent intentA = new Intent(this, PublishActionActivity.class);
                intentA.putExtra("action", action);
                startActivity(intentA);
            } else if (position == 1) {
                sureFinishClick();
            }
        } else {
            if (action.getAttentState() == 1) {
                if (position == 0) {
                    sureQuitActionClick();
                }
            }

        }
    }

    /**
     * 确定退出活动
     */
    private void sureQuitActionClick() {
        // Cancel does nothing; confirm runs signAction, which quits.
        MCDialog.Builder builder = new MCDialog.Builder(this);
        builder.setLeftButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setRightButton(R.string.common_confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signAction();
                    }
                });
        builder.setMessage(R.string.sign_quit_sure);
        builder.create().show();
    }

    /**
     * Runs only after the quit confirmation from the joined user's menu item.
     */
    private void signAction() {
        MCProgress.show(getResources().getString(R.string.sign_quit_loading),
                this);
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                // The same request as SignActionActivity's quit: user id, activity id and status
                // 3, sent through quitAction.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("user_id", getUserInfo().getUserId());
                map.put("activity_id", actionId);
                map.put("status", QUIT_STATE);
                try {
                    actionMediator.quitAction(map, actionId);
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                    return false;
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                if (result) {
                    MCToast.show(R.string.sign_quit_success,TeamActionDetailActivity.this);
                    // The detail screen closes after quitting.
                    finish();
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], TeamActionDetailActivity.this);
            }
        }.execute();
    }

    /**
     * 确定取消活动
     */
    private void sureFinishClick() {
        MCDialog.Builder builder = new MCDialog.Builder(this);
        builder.setLeftButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setRightButton(R.string.common_confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAction();
                    }
                });
        builder.setMessage(R.string.cancel_action_sure);
        builder.create().show();
    }

    protected void cancelAction() {
        MCProgress.show(R.string.action_canceling, this);
        // Canceling reuses actionMediator.startAction with status ACTION_CANCEL_STATUS (3). On
        // success, the success text goes out through the same toast path as errors, and the screen
        // closes.
        new AsyncTask<String, String, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {

                Boolean b = false;
                try {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("status", ACTION_CANCEL_STATUS);
                    actionMediator.startAction(map, actionId);
                    b = true;
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                }
                return b;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                if (result) {
                    publishProgress(getResources().getString(
                            R.string.action_cancel_success));
                    finish();
                }
            };

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0],TeamActionDetailActivity.this);
            };
        }.execute();
    }

    @Override
    public void onRefresh(View v) {
        // Refresh goes back to page 0. isLoadMore is cleared, so the result replaces the list.
        currentPage = 0;
        isLoadMore = false;
        getCommentList();

    }

    @Override
    public void more(View v) {
        // The page number goes up before the request and is rolled back if the request fails.
        currentPage++;
        isLoadMore = true;
        getCommentList();
    }

    @Override
    public void toUp(View v) {
    }

    @Override
    public void toDown(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Login is needed because the comparison below reads the logged-in user's id.
        if (checkLogin()) {
            // The list's pull-to-refresh row and rootView are its headers, so comment i sits at
            // position i + 2.
            tempComment = commentList.get(position - commandLv.getHeaderViewsCount());
            // Tapping one's own comment clears the reply target and hides the input; another
            // user's comment becomes the reply target, with its nickname in the hint.
            if (!tempComment.getUserId().equals(getUserInfo().getUserId())) {
                commandInput.setHint("回复" + tempComment.getNickname() + ":");
                showCommandView();
            } else {
                tempComment = null;
                hideCommandView();
            }
        }
    }
}
