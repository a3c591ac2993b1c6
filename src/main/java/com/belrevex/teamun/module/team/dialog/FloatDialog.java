/*
 * Dialog with a fixed layout that must be created from a BaseActivity, because the constructor
 * casts its context to one; both the back key and a qualifying touch call that activity's back().
 */
package com.belrevex.teamun.module.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.base.BaseActivity;

public class FloatDialog extends Dialog {
    
    private BaseActivity activity;

    public FloatDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_float);
        activity = (BaseActivity) context;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;
        float x = event.getX();
        float y = event.getY();
        // The thresholds work out to -W/6 and -3H/10; on a 1080x1920 display they are -180 and
        // -576, compared against the event's x and y.
        float xPoit = 0.0F - W / 2.0F + W / 3.0F;
        float yPoit = 0.0F - H / 2.0F + H / 5.0F;
        if (x < xPoit && y < yPoit) {
            activity.back();
            dismiss();
        }
        // Every touch is reported as handled, whether or not back() ran.
        return true;

    }
    
    @Override
    public void onBackPressed() {
        // Back calls the activity's back() without dismiss(), unlike the touch path.
        activity.back();
    }

}
