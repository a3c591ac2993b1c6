/*
 * Keeps at most one progress dialog in a static field. Each show variant first dismisses the
 * current dialog, creates a new one with ProgressDialog.show, and then attaches a back-key
 * listener through onclickRestiger. The main-thread variants post that same sequence to the
 * activity's UI thread, and dismisOnMainThread posts dismiss the same way. The field is shared and
 * unsynchronized, so calls that touch it belong on the UI thread.
 */
package com.belrevex.teamun.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.home.HomeActivity;

/***
 * Shows and hides a single shared progress dialog.
 *
 */
public class MCProgress {

    /** The currently shown dialog, if any. */
    static ProgressDialog show;

    /**
     * Unlike the int overload, this overload does not check context for null, so callers must pass
     * a non-null context.
     */
    public static void show(String string, Context context) {
        dismiss();
        show = ProgressDialog.show(context, null, string, true, false);
        onclickRestiger(context);
    }

    public static void show(int id, Context context) {
        dismiss();
        if (context != null) {
            show = ProgressDialog.show(context, null, context.getString(id), true, false);
            onclickRestiger(context);
        }
    }

    // Back key dismisses the dialog and finishes the hosting activity unless it is the home screen.
    private static void onclickRestiger(final Context context) {
        // A dialog passes key events to this listener before its own back handling, so the
        // listener runs even for non-cancelable dialogs. Returning false lets that default
        // handling continue. Any context that is not the home activity must be a BaseActivity, or
        // the cast fails.
        show.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (context != null
                            && (!context.getClass().getName().equals(HomeActivity.class.getName()))) {
                        ((BaseActivity) context).finish();
                    }
                }
                return false;
            }
        });
    }

    public static void show(String string, Context context, boolean canCancel) {
        dismiss();
        if (context != null) {
            show = ProgressDialog.show(context, null, string, true, canCancel);
            onclickRestiger(context);
        }
    }

    public static void show(int string, Context context, boolean canCancel) {
        dismiss();
        if (context != null) {
            show = ProgressDialog.show(context, null, context.getString(string), true, canCancel);
            onclickRestiger(context);
        }
    }

    public static void show(Context context, CharSequence title, CharSequence message,
                            boolean indeterminate, boolean cancelable) {
        dismiss();
        show = ProgressDialog.show(context, title, message, indeterminate, cancelable);
        onclickRestiger(context);
    }

    public static void showOnMainThread(final Activity context, final String text) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (context != null) {
                    show = ProgressDialog.show(context, null, text, true, false);
                    onclickRestiger(context);
                }
            }
        });
    }

    public static void showOnMainThread(final Activity context, final int string) {
        showOnMainThread(context, context.getString(string));
    }

    /**
     * Dismisses the dialog if it is showing.
     */
    public static void dismiss() {
        if (show != null && show.isShowing()) {
            // The listener is removed and the field cleared, so a later back press cannot reach an
            // old dialog. A dialog that exists but is not showing stays in the field until the
            // next show replaces it.
            show.setOnKeyListener(null);
            show.dismiss();
            show = null;
        }
    }

    /**
     * Dismisses the dialog on the UI thread.
     */
    public static void dismisOnMainThread(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

}
