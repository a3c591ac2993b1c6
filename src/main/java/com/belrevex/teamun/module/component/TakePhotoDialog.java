/*
 * Offers a two-item chooser between camera and album, then starts the matching capture flow.
 * show() builds the list from string resources and passes this object as the callback of
 * showChooseDialog. A click on item 0 stores a fresh photo path and launches the camera with
 * REQCODE_CAMERA. A click on item 1 launches the album with REQCODE_ALBUM.
 */
package com.belrevex.teamun.module.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrevex.teamun.R;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.TakePhotoUtil;

public class TakePhotoDialog implements CDateTimeChooseDialog.ICallback {

    public static final int REQCODE_CAMERA = 100;

    public static final int REQCODE_ALBUM = 101;

    public static final int REQCODE_CROP = 102;

    private Activity activity = null;

    /**
     * Static, so the path chosen for a camera shot outlives this instance.
     */
    public static String photoPath = null;
    
    /**
     * Passed as callbackType by showChooseDialog, and the only type callback() acts on.
     */
    public static final int TYPE_CLICK_CHOOSE_ITEM = 1000;

    public TakePhotoDialog(Activity activity){
        this.activity = activity;
    }

    public void show() {
        initUI();
    }

    private void initUI() {
        String[] self_title_camera = {activity.getString(R.string.photo_carmera), activity.getString(R.string.photo_album)};
        showChooseDialog(activity, R.string.tip_pls_choose, self_title_camera, this);
    }

    @Override
    public void callback(int callbackType, Object... params) {
        // params[0] is the clicked index. Any other type, a missing index, or an index other than
        // 0 or 1 is ignored.
        if (callbackType == TYPE_CLICK_CHOOSE_ITEM) {
            if (null != params && params.length > 0 && params[0] instanceof Integer) {
                int index = (Integer) params[0];
                if (index == 0) {
                    photoPath = CacheManager.getPhotoPath();
                    Activity mActivity = activity;
                    // The parent activity is used when there is one; otherwise this dialog's own
                    // activity starts the request.
                    if (activity.getParent() != null) {
                        mActivity = activity.getParent();
                    }
                    TakePhotoUtil.takePhotoByCamera(mActivity, photoPath, REQCODE_CAMERA);
                } else if (index == 1) {
                    Activity mActivity = activity;
                    if (activity.getParent() != null) {
                        mActivity = activity.getParent();
                    }
                    TakePhotoUtil.takePhotoAlbum(mActivity, REQCODE_ALBUM);
                }
            }
        }
    }
    
    /**
     * Returns without showing anything when itemlist is null. Passing -1 as titleId shows the list
     * without a title.
     */
    public static void showChooseDialog(final Context context, int titleId, String[] itemlist, final CDateTimeChooseDialog.ICallback callback) {
        if (itemlist == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (titleId != -1) {
            builder.setTitle(titleId);
        }

        Dialog dialog = builder.setItems(itemlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callback(TYPE_CLICK_CHOOSE_ITEM, which);
                }
                // The callback runs before dismissal. The dialog is dismissed only when the
                // context is an Activity that is not finishing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
        }).setPositiveButton(null, null).setNegativeButton(null, null).create();

        dialog.show();
    }
}
