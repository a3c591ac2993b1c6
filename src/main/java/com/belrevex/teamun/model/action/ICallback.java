/*
 * Defines a one-method listener in which mark picks the event, one of the codes 2000 through 2013
 * declared here, and params carries whatever values that event passes.
 */
package com.belrevex.teamun.model.action;

/**
 * 回调
 */
public interface ICallback {

    public static final int ACTION_LIKE = 2000;
    public static final int ACTION_COMMAND = 2001;
    public static final int ACTION_SHARE = 2002;
    public static final int HONOR_EDIT = 2003;
    public static final int HONOR_REMOVE = 2004;
    public static final int CIRCLE_IMG = 2005;
    public static final int CIRCLE_DEL = 2006;
    public static final int CIRCLE_REPLY = 2007;
    public static final int TRENDS_OPERATE = 2008;
    public static final int HONOR_ORDER_SELECT = 2009;
    public static final int TRENDS_IMG_DEL = 2010;
    public static final int UPLOAD_IMG_SUCCESS = 2011;
    public static final int UPLOAD_IMG_FAILURE = 2012;
    public static final int UPLOAD_IMG_FINISH = 2013;

    /**
     * When called with no extra arguments, params is an empty array rather than null.
     */
    void callback(int mark, Object... params);

}
