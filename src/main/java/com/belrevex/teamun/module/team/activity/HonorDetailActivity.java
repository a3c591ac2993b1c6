/*
 * Shows one team honor passed in the launching Intent, turns its ranking id into a medal image and
 * label, and offers an edit/delete menu from the title bar's right button. Editing opens
 * HonorEditActivity for a result. A returned HonorInfo replaces the shown one and marks the screen
 * as edited, so leaving hands the updated honor back to the caller with RESULT_OK. Deleting asks
 * for confirmation, then calls TeamMediator on a background thread. On success it returns
 * RESULT_OK with the removed honor and finishes.
 */
package com.belrevex.teamun.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCDialog;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.action.CityInfo;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.module.action.ShowDetailMenuPopWindow;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.DateUtil;

import java.util.ArrayList;

/**
 * 描述:荣誉详细界面
 */
public class HonorDetailActivity extends BaseActivity implements ShowDetailMenuPopWindow.IMenuProcessEvents{

    /**
     * Built on the first menu tap and reused for every later tap.
     */
    private ShowDetailMenuPopWindow showMenuPopWindow;
    private Context context;
    private TeamMediator teamMediator;
    private String teamId;
    private ImageView honorOrderImg;
    private TextView honorRankTv;
    private HonorInfo honorInfo;
    private TextView honorOrderTv;
    private TextView honorNameTv;
    private TextView honorTimeTv;
    private TextView honorDescTv;

    /**
     * Request code given to startActivityForResult when the editor is opened.
     */
    private final int REQUEST_EDIT = 1000;
    /**
     * Set once an edited honor comes back; onClickLeftBtn reports RESULT_OK only when this is
     * true.
     */
    private boolean mIsEdit = false;

    @Override
    public View initBody(Bundle savedInstanceState) {
        context = this;
        setTitle(R.string.team_honor);
        addLeftBtn(R.drawable.back_icon);
        addRightBtn(R.drawable.menu_icon, -1);
        // The team id is only forwarded to the editor and to the removal call.
        teamId = getIntent().getStringExtra("teamid");
        teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
        // May be null; refreshView then leaves every view at its layout defaults.
        honorInfo = (HonorInfo) getIntent().getSerializableExtra("honorInfo");
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_honor_detail, null);
        // Must run before refreshView, which writes into the views looked up here.
        initView();
        refreshView();
        return rootView;
    }

    /**
     * Chooses the image, badge and label from getRankingId(). Ids 1 to 3 get their own medal
     * images and hide the badge. Ids 4 to 99 get a shared background with the number drawn in the
     * badge, so 7 shows "7" and "第7名". -1 shows a finished-without-place image. Any other value,
     * including 0 or 100, shows the no-rank image with an empty label.
     */
    private void refreshView() {
        if(honorInfo !=null){
            if(honorInfo.getRankingId() == 1){
                honorOrderImg.setImageResource(R.drawable.champion_first);
                honorRankTv.setVisibility(View.GONE);
                honorOrderTv.setText("冠军");
            }else if(honorInfo.getRankingId() == 2){
                honorOrderImg.setImageResource(R.drawable.champion_second);
                honorRankTv.setVisibility(View.GONE);
                honorOrderTv.setText("亚军");
            }else if(honorInfo.getRankingId() == 3){
                honorOrderImg.setImageResource(R.drawable.champion_three);
                honorRankTv.setVisibility(View.GONE);
                honorOrderTv.setText("季军");
            }else if(honorInfo.getRankingId() <= 99 && honorInfo.getRankingId() > 0){
                honorOrderImg.setImageResource(R.drawable.champion_bg);
                honorRankTv.setVisibility(View.VISIBLE);
                honorRankTv.setTextSize(14);
                honorRankTv.setText(honorInfo.getRankingId()+"");
                honorOrderTv.setText("第"+honorInfo.getRankingId()+"名");
            }else if(honorInfo.getRankingId() == -1){
                honorOrderImg.setImageResource(R.drawable.champion_finish);
                // INVISIBLE keeps the badge's space in the layout, while the GONE branches above
                // collapse it.
                honorRankTv.setVisibility(View.INVISIBLE);
                honorOrderTv.setText("完赛");
            }else{
                honorOrderImg.setImageResource(R.drawable.champion_no_order);
                honorRankTv.setVisibility(View.INVISIBLE);
                honorOrderTv.setText("");
            }

            honorTimeTv.setText(DateUtil.getStringFromTimestamp(honorInfo.getHonorTime(),"yyyy-MM-dd"));
            honorNameTv.setText(honorInfo.getHonorName());
            honorDescTv.setText(honorInfo.getHonorDesc());
        }
    }

    @Override
    public void onClickRightBtn() {
        super.onClickRightBtn();
        showMenu();
    }

    /**
     * Menu items reuse CityInfo: id 1 is "编辑" and id 2 is "删除". They appear at positions 0 and 1,
     * which onMenuPopItemClick matches on. The window is anchored to the right button's layout.
     */
    private void showMenu() {
        if (showMenuPopWindow == null) {
            ArrayList<CityInfo> stateList = new ArrayList<CityInfo>();
            for (int i = 0; i < 2; i++) { // 菜单项:编辑、删除
                CityInfo city = new CityInfo();
                city.setCityId(i + 1);
                if (i == 0) {
                    city.setCityName("编辑");
                } else if (i == 1) {
                    city.setCityName("删除");
                }
                stateList.add(city);
            }
            showMenuPopWindow = new ShowDetailMenuPopWindow(stateList, this, this);
        }
        showMenuPopWindow.showWindow(rightBtnLayout, this);
    }


    private void initView() {
        honorOrderImg = (ImageView) rootView.findViewById(R.id.honor_order);
        honorRankTv = (TextView)rootView.findViewById(R.id.honor_ranking);
        honorOrderTv = (TextView)rootView.findViewById(R.id.honorOrderTxt);
        honorNameTv = (TextView)rootView.findViewById(R.id.honorName);
        honorTimeTv = (TextView)rootView.findViewById(R.id.honorTime);
        honorDescTv =(TextView) rootView.findViewById(R.id.honorDesc);
    }

    @Override
    public void onMenuPopDismiss() {

    }

    @Override
    public void onMenuPopItemClick(int position) {
        // Position 0 opens the editor with the team id and the current honor; position 1 asks
        // before deleting the honor with this id.
        if(position == 0){
            Intent intent = new Intent(this,HonorEditActivity.class);
            intent.putExtra("teamid",teamId);
            intent.putExtra("honorInfo", honorInfo);
            startActivityForResult(intent, REQUEST_EDIT);
        }else if(position == 1){
            sureRemoveClick(honorInfo.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor is started for a result here, so a RESULT_OK carries the updated honor
        // in the "honorInfo" extra.
        if(resultCode == Activity.RESULT_OK){
            honorInfo = (HonorInfo) data.getSerializableExtra("honorInfo");
            mIsEdit = true;
            refreshView();
        }
    }

    @Override
    public void onClickLeftBtn() {
        // With no edit, no result is set, and the caller gets Android's default cancelled result.
        if (mIsEdit) {
            Intent intent = new Intent();
            intent.putExtra("honorInfo", honorInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends system back through the same result handling instead of the default finish.
        onClickLeftBtn();
    }


    /**
     * Cancel only closes the dialog; confirm starts removal. honorId is final so the anonymous
     * listener can capture it.
     */
    private void sureRemoveClick(final int honorId) {
        MCDialog.Builder builder = new MCDialog.Builder(this, Gravity.CENTER);
        builder.setLeftButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setRightButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeHonor(honorId);
            }
        });
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.honor_romove_sure);
        builder.create().show();
    }

    /**
     * Shows progress and calls the mediator off the main thread. On MCException the message is
     * published as progress so the toast appears on the UI thread, and false is returned.
     * onPostExecute does nothing more for false.
     */
    protected void removeHonor(final int honorId) {
        MCProgress.show(R.string.honor_removeing, HonorDetailActivity.this);
        new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    teamMediator.removeHonor(teamId, getUserInfo().getUserId(), honorId);
                    return true;
                } catch (MCException e) {
                    // Routes the error text to onProgressUpdate, which runs on the main thread.
                    publishProgress(e.getMessage());
                }
                return false;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                MCProgress.dismiss();
                MCToast.showOnMainThraed(values[0], HonorDetailActivity.this);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Also dismissed here because the success path never reaches onProgressUpdate.
                MCProgress.dismiss();
                if (result) {
                    Intent intent = new Intent();
                    // The current honor is returned so the caller can tell which entry was
                    // removed.
                    intent.putExtra("honorInfo", honorInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }.execute();
    }
}
