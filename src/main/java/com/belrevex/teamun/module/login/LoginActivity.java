/*
 * Lets a user sign in with a mobile number and password, then signs in to the EMChatManager chat
 * service with the returned id and token before storing the session. initBody inflates the layout,
 * looks up the user and team mediators and wires the three clickable views, and onClick routes to
 * login, password reset or registration. login runs the server call on an AsyncTask, and only a
 * non-null user leads to the chat login. Its success callback saves the account, sets the push
 * alias and message counters, and closes the screen. Back presses go through a two-press exit that
 * a delayed handler message resets.
 */
package com.belrevex.teamun.module.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.encrypt.MD5;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.mediator.UserMediator;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.AppManager;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.home.HomeActivity;
import com.belrevex.teamun.module.message.utils.HXPreferenceUtils;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	String TAG = getClass().getName();
    private View rootView;
    /**
     * Set by the first back press and cleared by mHandler 3000 ms later. A second press while it
     * is true exits the app.
     */
    private boolean isExit;
    private final int MSG_QUIT_APP_CANCEL = 0;
	private InputMethodManager manager = null;
    
	@Override
	public View initBody(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.login, null);
		userMediator = (UserMediator) MediatorManager.getInstance(this).get("UserMediator");
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		setTitleLayoutVisible(false);
		initView();
        // True only when started from GuideActivity, and decides whether a successful login also
        // opens HomeActivity.
        isGuide =getIntent().getBooleanExtra("isGuide",false);
		manager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		hxPreferenceUtils = HXPreferenceUtils.getInstance();
		return rootView;
	}
	/**
	 * 隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so a down event on
		// empty space hides the keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}	
    private boolean isGuide;
	private ImageView regIV;
	private TextView loginTv, findPwdTv;
	private EditText usernameEt, pwdEt;
	private UserMediator userMediator;
	private TeamMediator teamMediator;
	private HXPreferenceUtils hxPreferenceUtils;

	private void initView() {
		regIV = (ImageView) rootView.findViewById(R.id.login_register_icon);
		regIV.setOnClickListener(this);
		loginTv = (TextView) rootView.findViewById(R.id.login_login);
		loginTv.setOnClickListener(this);
		usernameEt = (EditText) rootView.findViewById(R.id.login_username);
		pwdEt = (EditText) rootView.findViewById(R.id.login_pwd);
		findPwdTv = (TextView) rootView.findViewById(R.id.login_findpwd);
		findPwdTv.setOnClickListener(this);
	}
	private void checkLoginInfo(){
		// If the starting intent carries a serialized User, the form is skipped. The user is
		// stored, any saved photo upload is submitted again, and HomeActivity opens.
		User user = (User) getIntent().getSerializableExtra("user");
		if(user!=null){
			setUserInfo(user);
			checkImgUrlSave();
			jumpToActivity(HomeActivity.class);
			this.finish();
		}
	}
	public void checkImgUrlSave(){
		// The saved value must split on "~" into exactly three parts: team id, user id and url.
		// Anything else is ignored; for example "12~34~" gives two parts, because split drops
		// trailing empty strings.
		String urls = (String) SharePerferecesUtil.getSPValues(this, "imgsave", "url");
		if(!StringUtil.isEmpty(urls)){
			String [] value = urls.split("~");
			if(value!=null&&value.length==3){
				sumbitPhotoUrl(value[0],value[1],value[2]);
			}
		}
	}
	private void sumbitPhotoUrl(final String teamId, final String userId, final String url){
			new AsyncTask<String,String,Object>(){
				@Override
				protected Object doInBackground(String... params){		
					PhotoInfo photInfo = null;
					try {
						 // On MCException the message goes to onProgressUpdate, which shows
						 // nothing, and null is returned, so the saved value stays for the next
						 // call.
						 photInfo = teamMediator.AddPhoto(teamId, userId, url);
					}	 catch (MCException e) {
						publishProgress(e.getMessage());
					}	
					return photInfo;
				}
				@Override
				protected void onProgressUpdate(String... values) {
					super.onProgressUpdate(values);
				}
				
				@Override
				protected void onPostExecute( Object result) {	
					// Clearing only on a non-null result keeps the pending upload stored until the
					// server accepts it.
					if(result!=null){
						clearUrlSave();
					}
				}
			}.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login:
			if(checkInput()){
				login();
			}
			break;
		case R.id.login_findpwd:
			jumpToActivity(ResetPwdActivity.class);
			break;
		case R.id.login_register_icon:
			Intent intent = new Intent(this,RegActivity.class);
			startActivity(intent);
			break;
		}
	}
	private boolean checkInput(){
		boolean flag = false;
		// Checks run in order and only the first failure is shown: phone format first, then a
		// password length of 6 to 20 inclusive. So "12345" fails and "123456" passes.
		if(!checkInputPone()){
			MCToast.show(R.string.tip_phone_format, this);
		}else if(!(pwdEt.getText().toString().length()>=6&&pwdEt.getText().toString().length()<=20)){
			MCToast.show(R.string.tip_pwd_format, this);
		}else{
			flag = true;
		}
		return flag;
	}

	private void clearUrlSave (){
		SharePerferecesUtil.saveSPValues(this, "imgsave", "url", "");	
	}
	private void login() {
		MCProgress.show(R.string.common_submitting, this);
		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", usernameEt.getText().toString());
				map.put("password", MD5.getMD5(pwdEt.getText().toString()));
				User user = null;
				try {
					// Runs on a worker thread. On failure the message is published so
					// onProgressUpdate dismisses the progress dialog and shows it, and null is
					// returned so onPostExecute does nothing.
					user =  userMediator.login(usernameEt.getText().toString(), pwdEt.getText().toString());
				} catch (MCException e) {
					publishProgress(e.getMessage());
					e.printStackTrace();
				}
				return user;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					final User user = (User)result;
					// The chat login uses the server's user id and token as credentials. The
					// progress dialog stays up until one of its callbacks dismisses it.
					EMChatManager.getInstance().login(user.getUserId(),user.getToken(),new EMCallBack() {
						@Override
						public void onSuccess() {
							MCProgress.dismiss();
							Log.v(TAG, "login huanxin server success");
							if(user != null)
							try {
								// A non-numeric user id throws NumberFormatException. That skips
								// storing the id and token in MainApplication and loading
								// conversations, but the rest of the success path still runs.
								int userId = Integer.valueOf(user.getUserId());
								MainApplication.Instance().userId = userId;
								MainApplication.Instance().token = user.getToken();
								EMChatManager.getInstance().loadAllConversations();
							} catch (NumberFormatException e) {
							}
							setUserInfo(user);
							MiPushClient.setAlias(LoginActivity.this, user.getUsername(), null);
							// This calls the task's own publishProgress, so onProgressUpdate shows
							// the success toast.
							publishProgress(getResources().getString(R.string.tip_login_success)  );
							HashMap<String, Object> hm = new HashMap<String, Object>();
							hm.put("userId", user.getUserId());
							hm.put("token", user.getToken());
							hm.put("userName", user.getUsername());
							hm.put("headImage", user.getHeadImg());
							// Stores id, token, name and head image under the "account" key, so
							// the session outlives this screen.
							SharePerferecesUtil.saveSPValues(LoginActivity.this, "account", hm);
							//hide pwd edittext and close keyboard
							StringUtil.hideSoftInput(pwdEt, LoginActivity.this);
							StringUtil.hideSoftInput(usernameEt, LoginActivity.this);

							// Pending invitation and unread chat counts are copied into
							// MainApplication at the moment of login.
							int inviteCount = HXPreferenceUtils.getInstance().getInviteMessages().size();
							int unreadChatCount = EMChatManager.getInstance().getUnreadMsgsCount();
							MainApplication.Instance().setMessageConversationNum(unreadChatCount);
							MainApplication.Instance().setMessageFriendsNum(inviteCount);
							// coming from the guide pages, go on to the home screen
							if(isGuide){
								jumpToActivity(HomeActivity.class);
							}
							finish();

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(final int code, final String message) {
							// Dismissing the dialog and showing the failure toast are posted to
							// the UI thread with runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									Log.v(TAG,"code: "+code+"message: "+message);
									MCProgress.dismiss();
									Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				}
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				// Serves both login failures and the success message; values[0] is the text to
				// show.
				MCProgress.dismiss();
				MCToast.showOnMainThraed(values[0], LoginActivity.this);
			}
		}.execute();
	}


	private boolean checkInputPone(){
		boolean flag = false;
		// Accepts exactly 11 digits beginning 13, 15, 17 or 18. "13812345678" matches, while
		// "14812345678" and the 10-digit "1381234567" do not.
		String experssion = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$";
	    CharSequence inputStr = usernameEt.getText().toString();
	    Pattern pattern = Pattern.compile(experssion);
	    Matcher matcher = pattern.matcher(inputStr);
	    if(matcher.matches())
	      flag = true;
		return flag;
	}
	private void toQuitTheApp() {
        if (isExit) {
            MobclickAgent.onKillProcess(LoginActivity.this);
            AppManager.getAppManager().AppExit(this);
        } else {
            isExit = true;
            MCToast.showLong(R.string.common_tip_click_again, this);
            // The message's what is 0, which equals MSG_QUIT_APP_CANCEL, so after 3 seconds the
            // flag resets and the next press starts over.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }

    }
        Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUIT_APP_CANCEL:
                    isExit = false;
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onBackPressed() {
         // Back never simply closes this screen; it always goes through the two-press exit.
         toQuitTheApp();
    }
	
}
