package com.belrevex.teamun.model.action;

import java.io.Serializable;

/**
 * The fee details of an action ("activity_fee_info").
 */
public class ActionFeeInfo implements Serializable {

	/**
	 * This class has no fields, so none of the fee object's keys are kept.
	 */
	private static final long serialVersionUID = 1L;
}
