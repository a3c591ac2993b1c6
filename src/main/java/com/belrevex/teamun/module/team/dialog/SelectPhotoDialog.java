/*
 * Plain dialog on the default theme whose setContentView(View) override only forwards to Dialog.
 */
package com.belrevex.teamun.module.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class SelectPhotoDialog extends Dialog {

    public SelectPhotoDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

}
