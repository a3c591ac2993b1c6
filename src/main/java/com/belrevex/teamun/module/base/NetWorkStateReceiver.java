/*
 * Forwards every received broadcast to the single static INetEventHandler, which BaseActivity sets
 * to its most recently created screen; nothing happens while none is set.
 */
package com.belrevex.teamun.module.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrevex.teamun.core.MCLog;

public class NetWorkStateReceiver extends BroadcastReceiver {

    public interface INetEventHandler {
        void onNetChange();
    }

    public static INetEventHandler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        MCLog.i("dp", "onreceiver");
        if (handler != null) {
            handler.onNetChange();
        }
    }
}
