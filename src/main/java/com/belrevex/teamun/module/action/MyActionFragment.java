/*
 * Shows the signed-in user's own actions in a pull-to-refresh, load-more list, fetched page by
 * page through ActionMediator on an AsyncTask. A refresh resets page to 0 and replaces
 * tempActionList with the result. A load-more raises page, sets isAddState and appends. page,
 * isAddState and tempActionList are shared between these triggers and onPostExecute. onPostExecute
 * stops both list indicators, dismisses the progress and hands the accumulated list to
 * MyActionAdapter.
 */
package com.belrevex.teamun.module.action;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.ActionMediator;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView;
import com.belrevex.teamun.util.SharePerferecesUtil;
import com.belrevex.teamun.util.StringUtil;

import java.util.ArrayList;

public class MyActionFragment extends Fragment implements View.OnClickListener, StretchableListView.IXListViewListener {

    private StretchableListView actionLv;
    private MyActionAdapter actionAdapter;
    private ActionMediator actionMediator;
    /**
     * Zero-based page sent to getMyActionList. Only more() raises it, and onPostExecute lowers it
     * again after an empty or failed load-more.
     */
    private int page = 0;
    private DiscoverActionActivity context;
    /**
     * Rows from all loaded pages. A refresh replaces it with the new first page.
     */
    private ArrayList<Action> tempActionList = new ArrayList<Action>();
    /**
     * True while a load-more request is pending. more() ignores further pulls until onPostExecute
     * clears it.
     */
    private boolean isAddState = false;
    private TextView emptyView;
    private View rootView;
    private TextView discoverTv;
    private ImageView tipView;
    /**
     * Preference file and key for the tip flag. Any non-empty stored value keeps the tip hidden.
     */
    private String spFileName = "tip";
    private String key = "first";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_action, null);
        actionMediator = (ActionMediator) MediatorManager.getInstance(getActivity()).get("ActionMediator");
        // The host must be a DiscoverActionActivity, otherwise this cast throws.
        context = (DiscoverActionActivity) getActivity();
        initView();
        // With no user info no request starts, so no progress is shown.
        if(context.getUserInfo() != null){
            MCProgress.show(R.string.action_list_all, getActivity());
            initData();
        }
        return rootView;
    }

    private void initView() {
        actionLv = (StretchableListView) rootView.findViewById(R.id.my_actionList);
        actionAdapter = new MyActionAdapter(context);
        actionLv.setAdapter(actionAdapter);
        actionLv.setPullLoadEnable(true);
        actionLv.setPullRefreshEnable(true);
        actionLv.setXListViewListener(this);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        // The empty view shows while the adapter count is zero and also works as a retry button in
        // onClick.
        actionLv.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        discoverTv = (TextView) rootView.findViewById(R.id.discover);
        discoverTv.setOnClickListener(this);
        
        tipView = (ImageView) rootView.findViewById(R.id.mycouponhelpTip);
        tipView.setOnClickListener(this);
    }

    private void initData() {
        new AsyncTask<String, String, Object>() {

            @Override
            protected Object doInBackground(String... params) {
                ArrayList<Action> actionList = null;
                try {
                    // Checked again on the worker thread. If the user info is gone by then, the
                    // result stays null.
                    if(MyActionFragment.this.context != null && MyActionFragment.this.context.getUserInfo() != null){
                        actionList = actionMediator.getMyActionList(MyActionFragment.this.context.getUserInfo().getUserId(),page);
                    }
                } catch (MCException e) {
                    e.printStackTrace();
                    // Called directly on the worker thread, not through publishProgress, which is
                    // why the list calls inside are posted with runOnUiThread.
                    this.onProgressUpdate(e.getMessage());
                }
                return actionList;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                actionLv.stopRefresh();
                actionLv.stopLoadMore();
                MCProgress.dismiss();
                // A failed request returns null, so the current list is shown again unchanged.
                // A failed load-more also undoes its page++ and clears isAddState.
                if (result != null) {
                    ArrayList<Action> tempList = (ArrayList<Action>)result;
                    if (isAddState) {
                        if (tempList.size() == 0) {
                            // An empty load-more page steps page back, so the next pull asks for
                            // the same page again. Example: page 2 returns nothing, page becomes
                            // 1, and the next more() requests page 2 again.
                            if (page > 0) {
                                page--;
                            }
                        } else {
                            tempActionList.addAll((ArrayList<Action>) result);
                        }
                        isAddState = false;
                    } else {
                        if (tempList.size() == 0) {
                            // Only an empty refresh result checks whether to show the tip.
                            checkIsFirstLogin();
                        }
                        tempActionList = (ArrayList<Action>) result;
                    }
                } else if (isAddState) {
                    if (page > 0) {
                        page--;
                    }
                    isAddState = false;
                }
                // Runs on every outcome. The adapter copies the list, so later appends to
                // tempActionList show only after the next setData.
                actionAdapter.setData(tempActionList);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionLv.stopRefresh();
                        actionLv.stopLoadMore();
                    }
                });
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0],context);
            }
        }.execute();
    }
    
    protected void checkIsFirstLogin() {
        String first = SharePerferecesUtil.getSPValues(getActivity(), spFileName, key);
        if(StringUtil.isEmpty(first)){
            tipView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onRefresh(View view) {
        page = 0;
        isAddState = false;
        initData();
    }

    @Override
    public void more(View view) {
        // Without this guard a second pull during a pending load-more would raise page again and
        // skip a page.
        if(isAddState == false){
            page++;
            isAddState = true;
            initData();
        }
    }

    @Override
    public void toUp(View view) {
        
    }

    @Override
    public void toDown(View view) {
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.discover:
                context.finish();
                break;
            case R.id.emptyView:
                MCProgress.show(R.string.action_list_all, getActivity());
                initData();
                break;
            case R.id.mycouponhelpTip:
                // Once any non-empty value is stored, checkIsFirstLogin no longer shows the tip.
                SharePerferecesUtil.saveSPValues(getActivity(), spFileName, key, "false");
                Bundle bundle = new Bundle();
               if(context.cityList != null){
                   bundle.putSerializable("cityList", context.cityList);
               }
                // cityList is passed only when the host has one.
                context.jumpToActivity(DiscoverActionActivity.class, bundle);
                tipView.setVisibility(View.GONE);
                
                break;
            default:
                break;
        }
    }
    
    /**
     * Does nothing before the view exists. Like onRefresh, it clears isAddState.
     */
    public void refresh(){
        if(actionLv != null){
            page = 0;
            isAddState = false;
            initData();
        }
    }

}
