/*
 * Lets the user pick one honor order from a cyclic wheel that shows the given list plus a trailing
 * no-ranking entry, and reports the choice through an ICallback. The constructor only stores its
 * inputs. onCreate inflates the layout, wires the two buttons and then builds the wheel, so the
 * list and starting index must be in place before the dialog is first shown.
 */
package com.belrevex.teamun.module.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.HonorOrder;
import com.belrevex.teamun.module.component.wheel.WheelView;
import com.belrevex.teamun.module.component.wheel.adapters.AbstractWheelTextAdapter;
import com.belrevex.teamun.module.component.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class HonorOrderSelectDialog extends Dialog implements View.OnClickListener {
    private TextView teamTypeText;
    private TextView teamTypeHint;
    private TextView ok;
    private TextView cancel;
    private int type;
    private Context mContext;
    private WheelView mHonorView;
    private HonorOrder[] mOrders;
    private ArrayList<HonorOrder> mHonorOrderList;
    private int mCurrentItme = 1;
    private ICallback mCallBack;
    /**
     * currentItem is a wheel index with two special values: -2 keeps the default of 1, -1 maps to
     * 0, and any other value is used as given, so 3 starts the wheel on the fourth entry.
     */
    public HonorOrderSelectDialog(Context context,ArrayList<HonorOrder> honorOrderList,int currentItem,ICallback callBack) {
        super(context, R.style.team_type);
        mContext = context;
        mHonorOrderList = honorOrderList;
        if(currentItem != -2){
            if(currentItem == -1){
                mCurrentItme = 0;
            }
            else{
                mCurrentItme = currentItem;
            }
        }
        mCallBack = callBack;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_honor_order);
       
        teamTypeText = (TextView) findViewById(R.id.team_type_text);
        
        teamTypeHint = (TextView) findViewById(R.id.team_type_hint);
       
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        
        initOrderView();
      
    }
    
    private void initOrderView(){
        mHonorView = (WheelView) findViewById(R.id.honorOrderShow);
        // The array holds one slot more than the list so the extra entry, with id -2, sits last;
        // with a three-item list it occupies index 3.
        mOrders = new HonorOrder[mHonorOrderList.size() + 1];
        int i = 0;
        for (HonorOrder honorOrder : mHonorOrderList) {
            mOrders[i++] = honorOrder;
        }
        HonorOrder honorInfo = new HonorOrder();
        honorInfo.setId(-2);
        honorInfo.setName("无名次");
        mOrders[i] = honorInfo;
        AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<HonorOrder>(mContext, mOrders);
        adapter.setTextColor(mContext.getResources().getColor(R.color.C626262));
        adapter.setTextSize(16);
        mHonorView.setCyclic(true);
        mHonorView.setViewAdapter(adapter);
        // The index chosen in the constructor is applied only here, after the adapter is set.
        mHonorView.setCurrentItem(mCurrentItme);
    }
    
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog without calling the callback.
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                dismiss();
                // Code HONOR_ORDER_SELECT tags this result for the callback; it is sent after
                // dismiss(), with the id and name of the centred entry.
                mCallBack.callback(ICallback.HONOR_ORDER_SELECT, mOrders[mHonorView.getCurrentItem()].getId(), mOrders[mHonorView.getCurrentItem()].getName());
                break;
        }
    }
}
