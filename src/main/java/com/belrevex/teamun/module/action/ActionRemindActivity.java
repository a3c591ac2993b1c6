/*
 * Shows the reminders posted for one action, whose id, admin flag and ended flag come from the
 * starting intent. Reminders load page by page from ActionMediator into the remindList field and
 * are pushed into ActionRemindAdapter, which keeps its own copy, so each change (load, refresh,
 * load-more, inline post, post from PublishRemindActivity, delete) updates the field and then
 * calls setData or removeData. Admins get an inline post box, a plus button while the action has
 * not ended, and a delete dialog on row taps that goes through TeamMediator. Network calls run in
 * AsyncTasks whose errors arrive as toasts through onProgressUpdate.
 */
package com.belrevex.teamun.module.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.action.Remind;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionRemindActivity extends BaseActivity implements StretchableListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * The activity itself, kept for use inside anonymous callbacks.
     */
    private ActionRemindActivity context;
    private StretchableListView remindLv;
    /**
     * Zero-based page number sent with each list request; more raises it and onRefresh resets it.
     */
    private int currentPage = 0;
    private Button btnRelease;
    private ActionRemindAdapter remindAdapter;
    private View topView;
    private ActionMediator actionMediator;
    private EditText remindEt;
    private EditText remindTempEt;
    private View sureView;
    private TextView emptyView;
    /**
     * True while a load-more request is in flight, telling onPostExecute to append instead of
     * replace.
     */
    private boolean isLoadMoreState = false;
    private View rootView;
    private String actionId;
    /**
     * The activity's list of shown reminders; the adapter copies from it on each setData, so both
     * must be changed together.
     */
    private ArrayList<Remind> remindList = new ArrayList<Remind>();
    /**
     * True while the placeholder field is shown and the real input and confirm view are hidden.
     */
    private boolean isHide = true;
    private boolean isAdmin = false;
    /**
     * Request code for PublishRemindActivity, matched in onActivityResult.
     */
    private final int PUBLISH_REMIND = 200;
    private boolean isPush = false;
    private TeamMediator teamMediator;
    /**
     * Entries for the admin's row dialog, built on first use and reused afterwards.
     */
    private ArrayList<CityInfo> itemList;
    private boolean isEnd = false;

    /**
     * Intent extras are read before the UI is built, because isAdmin and isEnd decide which
     * controls appear. initView must run before initData, since the load callbacks use remindLv
     * and remindAdapter.
     */
    @Override
    public View initBody(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_action_remind, null);
        addLeftBtn(-1, R.string.common_back);
        setTitle(R.string.remind);
        actionId = getIntent().getStringExtra("actionId");
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        isEnd = getIntent().getBooleanExtra("isEnd", false);
        // The plus button that opens PublishRemindActivity appears only for admins of an action
        // that has not ended.
        if (isAdmin && !isEnd) {
            addRightBtn(R.drawable.plus, -1);
        }
        actionMediator = (ActionMediator) MediatorManager.getInstance(this).get("ActionMediator");
        teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
        context = this;
        isPush = getIntent().getBooleanExtra("isPush", false);
        // When opened from a push the in-memory user may be missing, so it is restored from the
        // saved file before checkLogin runs.
        if (isPush && this.getUserInfo() == null) {
            User user = this.getUserFromFile();
            if (user != null) {

                this.setUserInfo(user);
            }
        }
        checkLogin();
        initView();
        MCProgress.show(R.string.remind_sumbit_loading, context);
        initData();
        return rootView;
    }

    /**
     * Opens PublishRemindActivity with the action id; its result comes back in onActivityResult.
     */
    @Override
    public void onClickRightBtn() {
        super.onClickRightBtn();
        Intent intent = new Intent(this, PublishRemindActivity.class);
        intent.putExtra("actionId", actionId);
        startActivityForResult(intent, PUBLISH_REMIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reminder posted on the other screen returns as the remind extra and is put at the top
        // without reloading the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == PUBLISH_REMIND) {
                Remind remind = (Remind) data.getSerializableExtra("remind");
                remindList.add(0, remind);
                remindAdapter.setData(remindList);
            }
        }
    }

    /**
     * Fetches currentPage and, back on the UI thread, appends or replaces depending on
     * isLoadMoreState.
     */
    private void initData() {
        MCProgress.show(R.string.remind_loading, context);
        new AsyncTask<String, String, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                ArrayList<Remind> remindList = null;
                try {
                    remindList = actionMediator.getActionRemindList(actionId, currentPage);

                } catch (MCException e) {
                    // The message goes to onProgressUpdate for a toast, and the null return then
                    // reaches onPostExecute, which changes no data.
                    publishProgress(e.getMessage());
                }
                return remindList;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                // Both spinners are stopped whatever the outcome, since the same task serves
                // refresh and load-more.
                remindLv.stopRefresh();
                remindLv.stopLoadMore();
                if (result != null) {
                    // In load-more mode the page is appended, otherwise it replaces the list. A
                    // failed load-more clears the flag and steps the page counter back.
                    if (isLoadMoreState) {
                        isLoadMoreState = false;
                        remindList.addAll((ArrayList<Remind>) result);
                    } else {
                        remindList = (ArrayList<Remind>) result;
                    }
                    remindAdapter.setData(remindList);
                } else if (isLoadMoreState) {
                    isLoadMoreState = false;
                    currentPage--;
                }
            }

            // Runs on the UI thread: stops the list's spinners, hides the progress dialog and
            // shows the error text.
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remindLv.stopRefresh();
                        remindLv.stopLoadMore();

                    }
                });
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], context);
            }
        }.execute();
    }


    /**
     * Wires the inline post box, the list and its empty view; non-admins lose the whole top area
     * holding the post box.
     */
    private void initView() {
        btnRelease = (Button) rootView.findViewById(R.id.releaseBtn);
        topView = rootView.findViewById(R.id.topView);
        remindEt = (EditText) rootView.findViewById(R.id.remindEt);
        btnRelease.setOnClickListener(this);

        if (!isAdmin) {
            topView.setVisibility(View.GONE);
        }
        remindLv = (StretchableListView) rootView.findViewById(R.id.remindList);
        remindAdapter = new ActionRemindAdapter(context, null);
        remindLv.setAdapter(remindAdapter);
        remindLv.setPullLoadEnable(true);
        remindLv.setPullRefreshEnable(true);
        remindLv.setXListViewListener(this);
        remindLv.setOnItemClickListener(this);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        // The empty view also acts as a retry button, since onClick reloads when it is tapped.
        this.remindLv.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        remindTempEt = (EditText) rootView.findViewById(R.id.remindEtTemp);
        // The first touch on the placeholder swaps it for the real input and shows the confirm
        // view; returning false lets the touch go on to the field's default handling.
        remindTempEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isHide) {
                    isHide = false;
                    remindTempEt.setVisibility(View.GONE);
                    remindEt.setVisibility(View.VISIBLE);
                    sureView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // sureView is looked up after the touch listener is registered; this works because the
        // listener reads it only on a later touch.
        sureView = rootView.findViewById(R.id.sureView);

    }

    /**
     * Handles the post button and the empty-view retry; other ids reach only the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.releaseBtn:
                // Input that is empty after trimming is rejected with a toast and nothing is sent.
                if (remindEt.getText().toString().trim().equals("")) {
                    MCToast.show(R.string.remind_content_not_blank, context);
                } else {
                    submitReimd();
                }

                break;
            case R.id.emptyView:
                // Retry reloads currentPage as it stands, in whichever mode isLoadMoreState holds.
                initData();
                break;
        }
    }

    /**
     * Sends the input text with the current user id and action id through addActionRemind; the
     * user and the input are read on the background thread.
     */
    private void submitReimd() {
        MCProgress.show(R.string.remind_sumbit_loading, context);
        new AsyncTask<String, String, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("user_id", getUserInfo().getUserId());
                map.put("activity_id", actionId);
                map.put("content", remindEt.getText().toString());
                Remind remind = null;
                try {
                    remind = actionMediator.addActionRemind(map);
                } catch (MCException e) {

                    publishProgress(e.getMessage());
                }
                return remind;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                MCProgress.dismiss();
                // On success the new reminder goes to the top, the input is cleared and collapsed
                // back to the placeholder, and isHide is reset so the next touch expands it again.
                // On failure only the toast appears and the text stays for another try.
                if (result != null) {
                    Remind remind = (Remind) result;
                    remindList.add(0, remind);
                    remindAdapter.setData(remindList);
                    remindEt.setText("");
                    remindEt.setVisibility(View.GONE);
                    remindTempEt.setVisibility(View.VISIBLE);
                    sureView.setVisibility(View.GONE);
                    isHide = true;
                    MCToast.show(R.string.remind_send_success, context);

                }
            }

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], context);
            }

        }.execute();
    }

    /**
     * Pull-to-refresh restarts from page 0 in replace mode.
     */
    @Override
    public void onRefresh(View view) {
        isLoadMoreState = false;
        currentPage = 0;
        initData();
    }

    @Override
    public void more(View view) {
        // The page counter is raised before the request and is rolled back if the request
        // fails.
        isLoadMoreState = true;
        currentPage++;
        initData();
    }

    @Override
    public void toUp(View v) {

    }

    @Override
    public void toDown(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Only admins get the delete dialog; other users' taps do nothing.
        if (isAdmin) {
            // position 0 is the list's pull-to-refresh header
            showNoticeDialog(position - 1);
        }

    }

    /**
     * Shows a two-entry list dialog in which only the first entry (which 0) deletes; the second
     * just closes the dialog.
     */
    private void showNoticeDialog(final int index) {
        if (itemList == null) {
            itemList = new ArrayList<CityInfo>();
            // CityInfo serves here as an id-and-label holder for CommonOperateAdapter, with ids 1
            // and 2 taken from the loop index.
            for (int i = 0; i < 2; i++) {

                CityInfo city = new CityInfo();
                city.setCityId(i + 1);
                if (i == 0) {

                    city.setCityName("删除");
                } else if (i == 1) {

                    city.setCityName("取消");
                }

                itemList.add(city);
            }
        }

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setAdapter(new CommonOperateAdapter(itemList, this), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    removeNotice(index);
                }

            }
        });
        build.create().show();
    }

    /**
     * Deletes the reminder at the adapter index through TeamMediator, then removes it locally only
     * if the call did not throw.
     */
    protected void removeNotice(final int index) {
        MCProgress.show(R.string.common_deleting, this);
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean deleted;
                try {
                    // The item is read from the adapter on the background thread, so index must
                    // still match the adapter's contents when the task runs.
                    teamMediator.deleteNotice(
                            ((Remind) remindAdapter.getItem(index)).getRemindId(), 2);
                    deleted = true;
                } catch (MCException e) {
                    publishProgress(e.getMessage());
                    e.printStackTrace();
                    deleted = false;
                }
                return deleted;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                MCProgress.dismiss();
                // A failure has already shown its toast through onProgressUpdate, so nothing else
                // happens here.
                if (result) {
                    remindAdapter.removeData(index);
                    // keep the activity's copy in step with the adapter
                    if (index >= 0 && index < remindList.size()) {
                        remindList.remove(index);
                    }

                }
            }

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], context);
            }

        }.execute();

    }
}
