/*
 * Shows a swipeable intro of three full-screen images and sends the user to the login screen when
 * the last image is tapped. onCreate creates the page list, createGuideView fills it with one
 * container per page, and GuideAdapter hands the list to the ViewPager. The list must exist before
 * createGuideView runs. The login screen is started with an isGuide flag so it can tell the user
 * came from here.
 */
package com.belrevex.teamun.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrevex.teamun.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener{
    private ViewPager guideView;
    private List<ViewGroup> guideList;
    /**
     * Pages are added in display order. The first two wrap an image in a LinearLayout, and the
     * third uses a RelativeLayout.
     */
    private void createGuideView() {
        LinearLayout guideLayout = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        guideLayout = new LinearLayout(this);
        guideLayout.setLayoutParams(params);

        ImageView guide1 = new ImageView(this);
        guide1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide1.setImageResource(R.drawable.guide1);
        guide1.setLayoutParams(params);
        guideLayout.addView(guide1);
        guideList.add(guideLayout);

        guideLayout = new LinearLayout(this);
        guideLayout.setLayoutParams(params);

        ImageView guide2 = new ImageView(this);
        guide2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        guide2.setImageResource(R.drawable.guide2);
        guide2.setLayoutParams(params);
        guideLayout.addView(guide2);
        guideList.add(guideLayout);

        RelativeLayout reLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        reLayout.setLayoutParams(relParams);

        ImageView guide3 = new ImageView(this);
        guide3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the last image listens for clicks, so the first two pages can only be swiped past.
        guide3.setOnClickListener(this);
        guide3.setImageResource(R.drawable.guide3);
        guide3.setLayoutParams(params);
        Button button = new Button(this);
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(40,250);
        rlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(rlparams);
        reLayout.addView(guide3);
        guideList.add(reLayout);

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this,LoginActivity.class);
        // LoginActivity reads this flag and, after a successful login, opens HomeActivity instead
        // of only closing itself.
        intent.putExtra("isGuide",true);
        finish();
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before createGuideView, which adds to it, or that call would throw a
        // NullPointerException.
        guideList = new ArrayList<ViewGroup>();
        setContentView(R.layout.activity_guide);
        guideView = (ViewPager)findViewById(R.id.guide_view);
        createGuideView();
        GuideAdapter dapter = new GuideAdapter(guideList);
        guideView.setAdapter(dapter);

    }
}
