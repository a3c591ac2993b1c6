/*
 * Base screen for the app's activities. It builds a shared root layout with a title bar, left and
 * right buttons and an optional tip strip, then asks each subclass for its body through initBody.
 * Static fields hold state that all screens share: the current user, the location, the action
 * under way, the last screen and a token. Taps on the bar go to overridable onClick* hooks, and
 * network broadcasts arrive through NetWorkStateReceiver's static handler. Lifecycle calls
 * register each screen with AppManager and report page start and end to Umeng analytics.
 */
package com.belrevex.teamun.module.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.ActionStartingActivity;
import com.belrevex.teamun.module.action.SignActionActivity;
import com.belrevex.teamun.module.action.SosActivity;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.login.LoginActivity;
import com.belrevex.teamun.module.login.ProtocalActivity;
import com.belrevex.teamun.module.login.RegActivity;
import com.belrevex.teamun.module.login.ResetPwdActivity;
import com.belrevex.teamun.module.login.WelcomeActivity;
import com.belrevex.teamun.module.more.SettingActivity;
import com.belrevex.teamun.module.user.EditUserInfoActivity;
import com.belrevex.teamun.util.DensityUtil;
import com.belrevex.teamun.util.DimenUtil;
import com.belrevex.teamun.util.FileUtil;
import com.belrevex.teamun.util.NetUtil;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * Subclasses must implement initBody. Taps on the title bar, its buttons and the tip strip all
 * come back to this class's onClick, which is why it implements OnClickListener.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        NetWorkStateReceiver.INetEventHandler {

    private ImageView leftBtn = null, rightBtn = null;

    private TextView titleView = null;

    private LinearLayout rootLayout = null;

    private RelativeLayout titleLayout = null;

    protected View rightBtnLayout = null;

    private TextView rightTxtTV = null;

    private TextView leftTxtTv = null;

    private View leftBtnLayout = null;

    /**
     * Shared by all screens: when true, onCreate adds the action tip strip to every screen that
     * passes isShowTitleActivity.
     */
    public static boolean isActionStarting = false;

    /**
     * Static, so an action chosen on one screen is visible to screens created later; startActionId
     * feeds the tip's click and startActionName its text. lastActivity holds the class name of the
     * most recently created non-home screen.
     */
    protected static String startActionId, startActionName, lastActivity;

    protected View rootView;

    /**
     * Height in dp that addActionStartView subtracts from the screen height when it places the tip
     * strip.
     */
    private final int TITLE_HEIGHT = 25;

    /**
     * Static, so a location set on one screen is returned by getBdLocation on all others.
     */
    private static BDLocation bdLocation;

    public static int nowCityId = 1;

    private View tipView;

    /**
     * True while the tip strip shows the network message; it picks both the tip's text and what
     * tapping the tip opens.
     */
    private boolean isNetTipShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The root layout is inflated and set as content first, so initRootView can find the title
        // bar views; the subclass body is later appended to this same LinearLayout.
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_root_layout, null);
        setContentView(rootLayout);
        initRootView();
        // Home is excluded, so lastActivity keeps naming the last non-home screen that was
        // created.
        if (!getClass().getName().equalsIgnoreCase(HomeActivity.class.getName())) {
            lastActivity = getClass().getName();
        }

        // Only one handler is held statically, so the most recently created screen receives
        // network changes; onDestroy clears it only if it still points here.
        NetWorkStateReceiver.handler = this;

        // With no token and no home screen alive, the body is never built. The screen opens the
        // welcome screen, finishes itself, asks AppManager to finish all screens, and is not added
        // to AppManager.
        if (this.isBySystemCollected()) {
            jumpToActivity(WelcomeActivity.class);
            finish();
            AppManager.getAppManager().finishAllActivity();
        } else {
            // initBody may return null; then nothing is added below the title bar.
            View view = initBody(savedInstanceState);
            if (view != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                rootLayout.addView(view, lp);
            }

            // The tip is added after the body, so it comes last in the root layout.
            if (isActionStarting && isShowTitleActivity()) {
                addActionStartView();
            }
            // Registered only on the normal path; onDestroy removes it again.
            AppManager.getAppManager().addActivity(this);
            MCLog.e("test", "onCreate" + getClass().getName());
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        User user = getUserInfo();
        String userId = null;
        if (user != null) {
            userId = user.getUserId();
        }
        // The user id is saved only when non-empty, so a restored bundle may lack the userId key.
        if (!StringUtil.isEmpty(userId)) {
            outState.putString("userId", userId);
        }
    }

    /**
     * Called once from onCreate after the title bar views are found. The returned view is added
     * with fill-parent size, and null adds nothing.
     */
    public abstract View initBody(Bundle savedInstanceState);

    /**
     * True when the screen is not the home, login, reset, register or agreement screen, no home
     * screen is active, and the application token is null.
     */
    private boolean isBySystemCollected() {
        if (!getClass().getName().equals(HomeActivity.class.getName())
                && !AppManager.getAppManager().isActive(HomeActivity.class)
                && !getClass().getName().equals(LoginActivity.class.getName())
                && !getClass().getName().equals(ResetPwdActivity.class.getName())
                && !getClass().getName().equals(RegActivity.class.getName())
                && !getClass().getName().equals(ProtocalActivity.class.getName())
                && MainApplication.Instance().token == null) {
            return true;
        }
        return false;
    }

    /**
     * onCreate adds the action tip only where this returns true. Full class names are compared
     * exactly, so a subclass of a listed screen still returns true.
     */
    private boolean isShowTitleActivity() {
        String activityName = getClass().getName();
        if (activityName.equals(SignActionActivity.class.getName())
                || activityName.equals(TeamActionDetailActivity.class.getName())
                || activityName.equals(ActionStartingActivity.class.getName())
                || activityName.equals(SosActivity.class.getName())
                || activityName.equals(LoginActivity.class.getName())
                || activityName.equals(RegActivity.class.getName())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Used by onNetChange, which resets isNetTipShowing itself; tipView keeps its reference after
     * removal.
     */
    protected void hideTipView() {
        if (tipView != null) {
            rootLayout.removeView(tipView);
        }
    }

    protected void rightBtnClickAble(boolean clickAble) {
        rightBtn.setClickable(clickAble);
    }

    protected void leftBtnClickAble(boolean clickAble) {
        leftBtn.setClickable(clickAble);
    }

    /**
     * Rebuilds the tip from scratch on each call, removing any earlier one first so that one tip
     * at a time sits in the root layout.
     */
    protected void addActionStartView() {
        if (tipView != null) {
            rootLayout.removeView(tipView);
        }
        LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,
                        40f));
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The title bar is measured unconstrained because, when called from onCreate, it has not
        // been laid out yet.
        titleLayout.measure(w, h);
        int height = titleLayout.getMeasuredHeight();
        // Top margin = title height minus (screen height minus TITLE_HEIGHT converted). Example: a
        // 96 px title, a 1920 px screen and 75 px for 25 dp give 96 - 1845 = -1749, a negative
        // margin that pulls the tip upward from its place after the body.
        int margin = height
                - (DimenUtil.getScreenHeight() - DensityUtil.dip2px(this,
                        TITLE_HEIGHT));
        MCLog.d("dp", "full height" + DimenUtil.getScreenHeight() + "title height=" + height + "--margin="
                + margin);
        lpT.setMargins(0, margin, 0, 0);
        tipView = LayoutInflater.from(this).inflate(R.layout.action_start_tip, null);
        TextView actionNameTv = (TextView) tipView.findViewById(R.id.actionName);
        // The network message takes priority; otherwise the sign_tip format string gets the
        // current action name.
        if (isNetTipShowing) {
            actionNameTv.setText(R.string.network_tip);
        } else {
            actionNameTv.setText(String
                    .format(getResources().getString(R.string.sign_tip), startActionName));
        }
        tipView.setOnClickListener(this);
        rootLayout.addView(tipView, lpT);
    }

    /**
     * Must run after setContentView, because these ids belong to activity_root_layout. Only the
     * title text gets its click listener here; the buttons get theirs in addOptBtns.
     */
    private void initRootView() {
        leftBtn = (ImageView) findViewById(R.id.root_left_btns);
        rightBtn = (ImageView) findViewById(R.id.root_right_btns);
        titleView = (TextView) findViewById(R.id.root_title);
        titleLayout = (RelativeLayout) findViewById(R.id.root_title_layout);
        titleView.setOnClickListener(this);
        rightBtnLayout = findViewById(R.id.root_right_btns_layout);
        leftBtnLayout = findViewById(R.id.root_left_btns_layout);
        rightTxtTV = (TextView) findViewById(R.id.root_right_txt);
        leftTxtTv = (TextView) findViewById(R.id.root_left_txt);

    }

    @Override
    public void setTitle(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public View getTitleLayout() {
        return this.titleLayout;
    }

    public void setTitleLayoutVisible(boolean isVisible) {
        if (titleLayout != null) {
            if (isVisible) {
                this.titleLayout.setVisibility(View.VISIBLE);
            } else {
                this.titleLayout.setVisibility(View.GONE);
            }
        }
    }

    public View getContainerView() {
        return this.rootLayout;
    }

    public void setTitleGravity(int gravity) {
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
    }

    public void setTitleBg(int bg) {
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(bg);
        }
    }

    /**
     * Same effect as setTitleLayoutVisible; GONE also frees the bar's space for the body.
     */
    public void enableTitle(boolean enabled) {
        if (titleLayout != null) {
            if (enabled) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -1 as the text resource means no text beside the icon.
     */
    public void addLeftBtn(int icon) {
        addOptBtns(icon, leftBtn, leftBtnLayout, -1, null);
    }

    public void addLeftBtn(int icon, int secTxt) {
        addOptBtns(icon, leftBtn, leftBtnLayout, secTxt, null);
    }

    public void removeLeftBtn() {
        hideOptBtn(leftBtnLayout);
    }

    public void removeRightBtn() {
        hideOptBtn(rightBtnLayout);
    }

    public void addRightBtn(int icon, int txt) {
        addOptBtns(icon, rightBtn, rightBtnLayout, txt, null);
    }

    public ImageView getLeftBtn() {
        return this.leftBtn;
    }

    public ImageView getRightBtn() {
        return this.rightBtn;
    }

    public void hideAllOptBtns() {
        this.hideOptBtn(leftBtnLayout);
        this.hideOptBtn(rightBtnLayout);
    }

    /**
     * INVISIBLE keeps the button's space in the bar, unlike the GONE that addOptBtns uses when
     * both icon and text are -1.
     */
    private void hideOptBtn(View btn) {
        if (btn != null) {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * -1 marks a missing icon or text resource, and with both missing the whole button area is
     * hidden. The text view is picked by comparing btnLayout with the two root layouts; every
     * caller in this class passes one of them and a null tag.
     */
    private void addOptBtns(int icon, ImageView target, View btnLayout,
            int secTxtRes, Object tag) {
        if (icon == -1 && secTxtRes == -1) {
            btnLayout.setVisibility(View.GONE);
            return;
        }
        btnLayout.setVisibility(View.VISIBLE);
        if (icon != -1) {
            target.setImageResource(icon);
            target.setVisibility(View.VISIBLE);
            // Reset to unselected because onClick flips the selected state on every tap.
            target.setSelected(false);
            target.setOnClickListener(this);
            target.setTag(tag);
        } else {
            target.setVisibility(View.GONE);
        }
        TextView txtTx = null;
        if (btnLayout == leftBtnLayout) {
            txtTx = leftTxtTv;
        } else if (btnLayout == rightBtnLayout) {
            txtTx = rightTxtTV;
        }
        if (secTxtRes != -1) {
            txtTx.setVisibility(View.VISIBLE);
            txtTx.setOnClickListener(this);
            txtTx.setText(secTxtRes);
        } else {
            txtTx.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hooks for subclasses to override; onClick decides which one runs.
     */
    public void onClickRightBtn() {
    }

    public void onClickSecRightBtn() {

    }

    public void onClickTitleBtn() {

    }

    public TextView getRightTextView() {
        if (rightTxtTV != null) {
            return rightTxtTV;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every tapped view has its selected state flipped before dispatch, so a subclass can read
        // isSelected as a toggle.
        boolean isSelected = v.isSelected();
        v.setSelected(!isSelected);
        if ((v == leftBtn) || (v == leftTxtTv)) {
            onClickLeftBtn();
        } else if (v == rightBtn) {
            onClickRightBtn();
        } else if (v == this.rightTxtTV) {
            // The right text acts as the secondary action only while the right icon is shown; on
            // its own it stands in for the primary right button. Example: addRightBtn(-1, txt)
            // hides the icon, so tapping the text calls onClickRightBtn.
            if (this.rightBtn.isShown()) {
                onClickSecRightBtn();
            } else {
                onClickRightBtn();
            }
        } else if (v == this.titleView) {
            onClickTitleBtn();
        } else if (v == tipView) {
            if (isNetTipShowing) {
                Intent intent;
                // ACTION_WIFI_SETTINGS is used above API 10; older systems get an explicit
                // component for the settings app's wireless screen.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName(
                            "com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            } else {
                // Otherwise the tip refers to the running action, whose id from startActionId goes
                // to the detail screen under the actionId key.
                Intent intent = new Intent(this, TeamActionDetailActivity.class);
                intent.putExtra("actionId", startActionId);
                startActivity(intent);
            }
        }
    }

    /**
     * Default left button behaviour; subclasses override it to change what the left button or left
     * text does.
     */
    public void onClickLeftBtn() {
        back();

    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation location) {
        bdLocation = location;
    }

    public void jumpToActivity(Class cls) {

        Intent intent = new Intent(this, cls);
        startActivity(intent);

    }

    public void jumpToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void jumToActivityForResult(Class cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void jumToActivityForResult(Class cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking is keyed by class name, so onPageStart in onResume and onPageEnd
        // here use the same name for each screen.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        MCLog.e("test", "onPause" + getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        MCLog.e("test", "onResume" + getClass().getName());
    }

    public void back() {
        // finish() runs in every case. When no home screen is alive and this is none of the six
        // listed screens, the welcome screen is opened first.
        if (!AppManager.getAppManager().isActive(HomeActivity.class)
                && !getClass().getName().equals(LoginActivity.class.getName())
                && !getClass().getName().equals(ResetPwdActivity.class.getName())
                && !getClass().getName().equals(RegActivity.class.getName())
                && !getClass().getName().equals(ProtocalActivity.class.getName())
                && !getClass().getName().equals(EditUserInfoActivity.class.getName())
                && !getClass().getName().equals(SettingActivity.class.getName())) {
            jumpToActivity(WelcomeActivity.class);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shared by all screens and volatile, so a write is seen across threads; only setUserInfo
     * assigns it.
     */
    private static volatile User userInfo;

    public User getUserInfo() {
        return userInfo;
    }

    /**
     * A non-null user is stored in the application's user, userId and token, in the static field
     * and in shared preferences. Its userId must parse as an int, since Integer.parseInt throws
     * before anything is stored. null clears the user and token but leaves the application userId
     * and the saved copy as they are.
     */
    public void setUserInfo(User userInfo) {
        if (userInfo != null) {
            MainApplication.Instance().userId = Integer.parseInt(userInfo.getUserId());
            MainApplication.Instance().user = userInfo;
            BaseActivity.userInfo = userInfo;
            MainApplication.Instance().token = BaseActivity.userInfo.getToken();
            saveUserInfo(userInfo);
        } else {
            MainApplication.Instance().user = null;
            BaseActivity.userInfo = null;
            MainApplication.Instance().token = null;
        }
    }

    /**
     * Reads the user that saveUserInfo wrote under the same "user", "user" arguments. Returns null
     * when nothing is stored or the value cannot be read back.
     */
    public User getUserFromFile() {

        String userStr = SharePerferecesUtil.getSPValues(this, "user", "user");
        if (!StringUtil.isEmpty(userStr)) {
            try {
                return (User) FileUtil.deSerialization(userStr);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling, every screen except home also runs back(), which may open
        // the welcome screen and calls finish.
        if (!getClass().getName().equals(HomeActivity.class.getName())) {
            back();
        }
    }

    /**
     * Errors are only printed, so the in-memory user stays set even when saving fails.
     */
    private void saveUserInfo(User userInfo) {
        try {
            SharePerferecesUtil.saveSPValues(this, "user", "user",
                    FileUtil.serialize(userInfo));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the static user, not the token.
     */
    public boolean checkLogin() {
        if (getUserInfo() != null)
            return true;
        else {
            jumpToActivity(LoginActivity.class);
            return false;
        }
    }

    /**
     * Separate from MainApplication's token; setUserInfo does not touch this field.
     */
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        BaseActivity.token = token;
    }

    /**
     * Called through NetWorkStateReceiver on the one registered screen. Losing the network always
     * rebuilds the tip with the network message; regaining it removes the tip only if the network
     * message was showing.
     */
    @Override
    public void onNetChange() {
        if (NetUtil.isNetworkAvailable(this)) {
            if (isNetTipShowing) {
                isNetTipShowing = false;
                hideTipView();
            }
        } else {
            isNetTipShowing = true;
            addActionStartView();
        }
    }

    @Override
    protected void onDestroy() {
        MCProgress.dismiss();
        // Clearing the handler only when it still points to this screen keeps a newer screen's
        // registration intact.
        if (NetWorkStateReceiver.handler == this) {
            NetWorkStateReceiver.handler = null;
        }
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        MCLog.e("test", "onDestroy" + getClass().getName());
    }
}
