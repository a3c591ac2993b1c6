package com.belrevex.teamun.module.team.adapter;

import android.content.Context;

import com.belrevex.teamun.model.team.HonorOrder;
import com.belrevex.teamun.module.component.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter showing the names of the honor orders (placings).
 */
public class HonorOrderAdapter extends AbstractWheelTextAdapter {
	private List<HonorOrder> orderList;

	public HonorOrderAdapter(Context context, List<HonorOrder> orderList) {
		super(context);
		this.orderList = orderList;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return orderList.get(index).getName();
	}

	@Override
	public int getItemsCount() {
		return orderList == null ? 0 : orderList.size();
	}
}
