/*
 * Layout that reacts to its own height changes when hosted in a TrendsDetailActivity. A growing
 * height makes the activity run hintKeyWord(), and any other change scrolls the activity's comment
 * list to its selected row. The latest new and old heights are kept in fields so that the deferred
 * scroll can read windowH after onSizeChanged returns.
 */
package com.belrevex.teamun.module.team.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrevex.teamun.module.team.activity.TrendsDetailActivity;
import com.belrevex.teamun.util.DimenUtil;

public class EventLinearLayout extends LinearLayout{
	private Context context;
	private int windowH, oldwindowH;
	public EventLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		windowH = h;
		oldwindowH = oldh;
		
		if(context instanceof TrendsDetailActivity)
		{
			// oldh is 0 on the first layout, so the first sizing never calls hintKeyWord().
			if(oldh < h && oldh!=0)
			{
				((TrendsDetailActivity)context).hintKeyWord();
			}
			else
			{
				if((((TrendsDetailActivity)context)).commentList != null)
				{
					// The scroll is posted rather than run inline, so it runs after the current
					// layout pass.
					Handler hand = new Handler();
					hand.post(new Runnable() {
						@Override
						public void run() 
						{
							int selection = (((TrendsDetailActivity)EventLinearLayout.this.context)).selection;
							ListView listView =((TrendsDetailActivity)EventLinearLayout.this. context).commentList;
							listView.setItemChecked(selection, true);
							int scrollTarget = windowH - (int)(200 * DimenUtil.getDensity());
							// When the selection index is below the visible child count, the list
							// scrolls one row further; scrollTarget is computed but never read.
							if(selection < listView.getChildCount()){
								selection ++;
								scrollTarget = windowH - (int)(180 * DimenUtil.getDensity());
							}
							listView.smoothScrollToPosition(selection);
						}
					});
				}
			}
		}
		
	}
}
