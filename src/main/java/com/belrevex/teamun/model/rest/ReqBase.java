package com.belrevex.teamun.model.rest;

import java.io.Serializable;

/**
 * Base of the response wrappers, which carry their payload under "data".
 */
public class ReqBase implements Serializable {

	/**
	 * This value covers ReqBase alone; each subclass needs its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
}
