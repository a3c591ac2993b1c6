/*
 * Shows the profile page of the user named by the "showId" intent extra, with avatar, nickname,
 * joined teams in a grid and team actions in a list. initBody reads the extra and mediators,
 * initView binds the views, then initData fetches a HomePage in the background and fills the views
 * after it returns. From the page the viewer can send a friend request on a plain thread, chat
 * with a stored friend, edit their own info, enlarge the avatar, and open a team or an action. The
 * action list adapter calls back into callback for likes and for opening an action with the
 * "command" extra; likes go out through a separate AsyncTask whose result is only logged.
 */
package com.belrevex.teamun.module.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.more.HomePage;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.action.TeamActionListAdapter;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.message.ChatActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.user.EditUserInfoActivity;
import com.belrevex.teamun.util.BigImagUtil;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 个人主页
 * 
 */
public class HomePageActivity extends BaseActivity implements AdapterView.OnItemClickListener, ICallback {

    /**
     * Holds this activity so the anonymous tasks and the callback below can reach it; set in
     * initBody before any of them run.
     */
    private HomePageActivity    context;

    private TextView            returnText;
    private ImageView           userIcon;
    private TextView            userName;
    private TextView            editeText;

    private GridView            teamGrid;
    private TextView            teamHint;

    private ListView            actionList;
    private TextView            actionHint;
    private ScrollView          homePageScroll;
    private Button              addFriendButton;

    private UserMediator        userMediator;

    private DisplayImageOptions optionsHead;
    private String              userImageUri;
    private boolean             isShowBigImg;

    /**
     * Id of the user whose page is shown. It is sent to the server, compared with the logged-in
     * user, and used as the friend-request and chat target.
     */
    private String              showId;

    private LinearLayout        bottomLayout;
    private Button              chatButton    = null;

    private ActionMediator      actionMediator;
    private TeamActionListAdapter        actionAdapter;
    /**
     * Type code passed to ActionMediator.sendLikeState for every like or unlike sent from this
     * page.
     */
    private final int           LIKE_ACTION_STATE = 3;

    @Override
    public View initBody(Bundle savedInstanceState) {

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_home_page, null);
        setTitleLayoutVisible(false);
        context = this;

        ImgLoaderMgr.initImageLoader(this);
        optionsHead = ImgLoaderMgr.createRoundDisImgOptions(R.drawable.team_net, R.drawable.team_net, R.drawable.team_net,
                10);

        // Read before initView, which compares showId with the logged-in user to choose between
        // the edit link and the chat bar.
        showId = getIntent().getStringExtra("showId");
        // Both mediators must be fetched before initData, whose background task calls
        // userMediator.
        actionMediator = (ActionMediator) MediatorManager.getInstance(context).get("ActionMediator");
        userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
        
        initView();
        initData();

        return rootView;
    }

    private void initData() {
        // With no logged-in user the page goes to login and nothing is fetched, since the request
        // needs the current user id.
        if(MainApplication.Instance().user == null){
            jumpToActivity(LoginActivity.class);
        } else {
            MCProgress.show(R.string.getting_data, context);
            new DBAsyncTask<HomePage>(this) {

                @Override
                public HomePage dbBackground(String... params) throws MCException {
                    HomePage data = null;
                    try {
                        // Asks for the page of showId as seen by the current user, with the fixed
                        // arguments "0" and "10"; a failure is reported through publishProgress
                        // and leaves data null.
                        data = userMediator.getHomePage(MainApplication.Instance().user.getUserId() + "", showId, "0", "10");
                    } catch (MCException e) {
                        publishProgress(e.getMessage());
                        e.printStackTrace();
                    }
                    return data;
                }

                @Override
                public void dbPostExecute(HomePage result) {
                    // A null result, as after a failed request, leaves every view as the layout
                    // set it.
                    if (result != null) {
                        String friendShip = result.friendship;
                        // friendship "1" gives the same disabled pending label that a successful
                        // add-friend click sets, "2" hides the button, and any other value, null
                        // included, enables it.
                        if("1".equals(friendShip)){
                            addFriendButton.setText("待验证");
                            addFriendButton.setEnabled(false);
                        }else if("2".equals(friendShip)){
                            addFriendButton.setVisibility(View.GONE);
                        }else{
                            addFriendButton.setEnabled(true);
                            addFriendButton.setText("添加好友");
                        }
                        if (!StringUtil.isEmpty(result.headimg)) {
                            // Kept so a tap on the avatar can open the full image; it stays null
                            // when no head image comes back, and onClick then ignores the tap.
                            userImageUri = result.headimg;
                            ImgLoaderMgr.initImageLoader(HomePageActivity.this);
                            ImgLoaderMgr.getFromNet(result.headimg, userIcon, optionsHead);
                        }else {
                            userIcon.setBackgroundResource(R.drawable.team_item_icon);
                        }
                        if (!StringUtil.isEmpty(result.nickname)) {
                            userName.setText(result.nickname);
                        }

                        if (result.teamList != null && result.teamList.size() > 0) {
                            int size = result.teamList.size();
                            // The hint counts at most six teams: with 8 teams it reads six, while
                            // the grid adapter is still given all 8.
                            if (size > 6) {
                                size = 6;
                            }
                            teamHint.setText(getString(R.string.joined) + size + getString(R.string.team_until));
                            HomePageTeamAdapter homePageTeamAdapter = new HomePageTeamAdapter(result.teamList, HomePageActivity.this);
                            teamGrid.setAdapter(homePageTeamAdapter);
                        }

                        if (result.actionList != null && result.actionList.size() > 0) {
                            // The adapter exists only when the list has rows, the only case in
                            // which onItemClick and callback can reach it; this activity is passed
                            // as its ICallback.
                            actionAdapter = new TeamActionListAdapter(HomePageActivity.this, result.actionList,
                                    HomePageActivity.this);
                            actionList.setAdapter(actionAdapter);
                        }
                        
                    }
                }
            }.execute(getString(R.string.getting_data));
        }
    }

    private void initView() {
        returnText = (TextView) rootView.findViewById(R.id.back);
        returnText.setOnClickListener(this);

        editeText = (TextView) rootView.findViewById(R.id.hint_text);
        editeText.setOnClickListener(this);

        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userIcon.setOnClickListener(this);

        userName = (TextView) rootView.findViewById(R.id.user_name);

        teamGrid = (GridView) rootView.findViewById(R.id.team_grid);
        teamGrid.setOnItemClickListener(this);

        homePageScroll = (ScrollView) rootView.findViewById(R.id.home_page_scroll);
        homePageScroll.scrollTo(0, 0);

        teamHint = (TextView) rootView.findViewById(R.id.team_hint);

        actionList = (ListView) rootView.findViewById(R.id.action_list);
        actionList.setOnItemClickListener(this);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.chat_bottom_layout);
        addFriendButton = ((Button) rootView.findViewById(R.id.personal_add_friend));
        addFriendButton.setOnClickListener(this);
        chatButton = (Button) rootView.findViewById(R.id.personal_chat_button);
        chatButton.setOnClickListener(this);

        // It is the viewer's own page when showId matches the logged-in id ignoring case, so the
        // chat and add-friend bar is hidden and the edit link shown; a null user or showId counts
        // as someone else's page.
        if (getUserInfo() != null && showId != null && getUserInfo().getUserId().equalsIgnoreCase(showId)) {
            bottomLayout.setVisibility(View.GONE);
            editeText.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            editeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the switch covers this page's own buttons.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.back:
            back();
            break;
        case R.id.hint_text:
            jumpToActivity(EditUserInfoActivity.class);
            break;
        case R.id.user_icon:
            // Tapping the avatar does nothing until initData has stored a head image URI.
            if(!StringUtil.isEmpty(userImageUri)){
                BigImagUtil.ShowBigImgForNet(userIcon, userImageUri, this);
            }
            break;
        //add friend 
        case R.id.personal_add_friend:
            // The dialog cannot be closed by touching outside it, so the user waits until the
            // request thread dismisses it on either outcome.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            String sendingText = getResources().getString(R.string.Is_sending_a_request);
            progressDialog.setMessage(sendingText);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The request runs on its own thread, and each outcome posts back with runOnUiThread
            // because the button, dialog and toast must be touched on the main thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                         userMediator.addUser(showId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Success puts the button in the pending, disabled state, matching
                                // friendship "1" from the server.
                                addFriendButton.setText("待验证");
                                addFriendButton.setEnabled(false);
                                progressDialog.dismiss();
                            }
                        });
                    } catch (final MCException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                String text = getResources().getString(R.string.Request_add_buddy_failure);
                                // The failure toast appends the exception message to the localized
                                // prefix.
                                Toast.makeText(getApplicationContext(), text + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
            break;
        case R.id.personal_chat_button:
            // Chat opens only for a user found in the stored friends list; otherwise a short toast
            // (duration 0 is Toast.LENGTH_SHORT) asks to add them first and the click ends.
            User toChatUser = HXPreferenceUtils.getInstance().getFriendsByUserId(showId);
            if (toChatUser == null) {
                Toast.makeText(context, "请先添加好友", 0).show();
                return;
            }
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", showId));
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The team grid and the action list share this listener, so the parent's id picks the
        // branch.
        switch (parent.getId()) {
        case R.id.team_grid:
            Bundle bundle = new Bundle();
            // The Hold tag is set by HomePageTeamAdapter.getView and carries the tapped cell's
            // team id, category and status.
            HomePageTeamAdapter.Hold hold = (HomePageTeamAdapter.Hold) view.getTag();
            if(hold.category != null && hold.status != null){
                // A category "1" team opens only with status "joined"; if category or status is
                // null the check is skipped and the team opens.
                if(hold.category.equalsIgnoreCase("1") && !hold.status.equalsIgnoreCase("joined")){
                    MCToast.show(R.string.un_joined_not_look, this);
                    return;
                }
            }
            bundle.putString("teamid", hold.teamId);
            jumpToActivity(TeamDetailsActivity.class, bundle);
            break;
        case R.id.action_list:
            bundle = new Bundle();
            // Passes the tapped action's id as "actionId" to its detail page.
            bundle.putString("actionId", ((Action) actionAdapter.getItem(position)).getActionId());
            jumpToActivity(TeamActionDetailActivity.class, bundle);
            break;
        default:
            break;
        }
    }
    @Override
    public void callback(int callbackType, Object... params) {
        // Nothing happens unless the user is logged in. params[0] is the row index, and for type
        // ACTION_LIKE params[1] is the like icon.
        if (context.checkLogin()) {
            // The row is looked up in actionAdapter, which exists only when the page returned
            // actions.
            int index = (Integer) params[0];
            final Action action = (Action) actionAdapter.getItem(index);
            if (callbackType == ACTION_LIKE) {
                ImageView iv = (ImageView) params[1];
                // The icon is switched before the request is sent and is not changed back on
                // failure, since sendLikeState only logs the outcome; isLiked 1 sends state false,
                // any other value sends true.
                if (action.getIsLiked() == 1) {// 取消赞
                    iv.setImageResource(R.drawable.like_unlike);
                    sendLikeState(context.getUserInfo().getUserId(), action.getActionId(), LIKE_ACTION_STATE, false);
                } else {
                    iv.setImageResource(R.drawable.like_click);
                    sendLikeState(context.getUserInfo().getUserId(), action.getActionId(), LIKE_ACTION_STATE, true);
                }
            } else if (callbackType == ACTION_COMMAND) {
                // Opens the same detail page as a row tap, with the "command" extra set to true as
                // well.
                Intent intent = new Intent(context, TeamActionDetailActivity.class);
                intent.putExtra("actionId", action.getActionId());
                intent.putExtra("command", true);
                context.startActivity(intent);
            }
        }
    }
    
    /**
     * Sends one like or unlike in the background; the parameters are final so the anonymous task
     * can read them.
     */
    private void sendLikeState(final String userId, final String actionId, final int type, final boolean state) {
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                // Stays true unless sendLikeState throws; the exception message goes through
                // publishProgress so onProgressUpdate logs it on the main thread.
                Boolean data = true;
                try {
                    actionMediator.sendLikeState(userId, actionId, type, state);
                } catch (MCException e) {
                    data = false;
                    publishProgress(e.getMessage());
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Only success is logged here, because failure was already logged in
                // onProgressUpdate.
                if (result) {
                    MCLog.e("result", "like or  cancelike  success");
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCLog.e("result", "like or  cancelike  error=" + values[0]);
            }
        }.execute();
    }
}
