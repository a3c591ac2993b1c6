/*
 * Turns MiPush callbacks into app navigation and local bookkeeping. For each message the SDK
 * reports as notified, onReceiveMessage parses its JSON content into a Push and compares its type
 * with the constants below. It then starts the matching screen from the receiver's context,
 * usually passing the pushed id and an isPush flag. onCommandResult records the arguments of
 * commands that succeeded (register, alias, topic and accept-time) in the instance fields, and
 * onReceiveMessage also records each message's topic or alias there.
 */
package com.belrevex.teamun.module.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.http.JsonUtil;
import com.belrevex.teamun.model.push.Push;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.action.ActionRemindActivity;
import com.belrevex.teamun.module.action.ActionStartingActivity;
import com.belrevex.teamun.module.action.SosActivity;
import com.belrevex.teamun.module.action.TeamActionDetailActivity;
import com.belrevex.teamun.module.more.MyMsgsActivity;
import com.belrevex.teamun.module.team.activity.TeamDetailsActivity;
import com.belrevex.teamun.module.user.AttendUserActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives MiPush messages and opens the screen that matches the push type.
 */
public class DemoMessageReceiver extends PushMessageReceiver {
    /**
     * Last values this receiver instance recorded from messages and command results.
     */
    private String mRegId;

    private String mMessage;

    private String mTopic;

    private String mAlias;

    private String mStartTime;

    private String mEndTime;

    private String mCommand;

    private String mReason;

    private long mResultCode = -1;

    private final String TAG = "push";
    /**
     * Type codes compared with Push.getType(); 9 has no constant, so a push of that type, like any
     * unknown code, starts no screen.
     */
    private final int REMIND_PUSH = 1;
    private final int ACTION_START_PUSH = 2;
    private final int SOS = 3;
    private final int ACTION_SIGN = 4;
    private final int ACTION_CANCEL = 5;
    private final int ACTION_QUIT = 6;
    private final int ACTION_FINISH = 7;
    private final int ACTION_NO_START = 8;
    private final int JOIN_IN_ACTION = 10;
    private final int DISMISS_TEAM = 11;
    private final int PUBLISH_ACTION = 12;
    private final int PUBLISH_NOTICE = 13;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {

        mMessage = message.getContent();
        MCLog.d(TAG, "push message=" + mMessage);
        // Only notified messages are parsed and acted on; the topic or alias below is recorded for
        // every message.
        if (message.isNotified()) {
            Push push;
            try {
                // A parse failure raises MCException, caught below, and a null result matches no
                // branch, so malformed content starts no screen.
                push = (Push) JsonUtil.parseJson(mMessage, Push.class);
                if (push != null && push.getType() == REMIND_PUSH) {
                    Intent intent = new Intent(context, ActionRemindActivity.class);
                    // Starting an activity from a receiver's non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK; every branch sets it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    context.startActivity(intent);
                } else if (push != null && push.getType() == ACTION_START_PUSH) {
                    Intent intent = new Intent(context, ActionStartingActivity.class);
                    // Opens the action-starting screen with isAdmin false.
                    intent.putExtra("isAdmin", false);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == SOS) {
                    // The same JSON content is parsed a second time as a User, which goes to the
                    // SOS screen as the user extra, with isAdmin true.
                    User user = (User) JsonUtil.parseJson(mMessage, User.class);
                    Intent intent = new Intent(context, SosActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("user", user);
                    intent.putExtra("isPush", true);
                    intent.putExtra("isAdmin", true);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == ACTION_SIGN) {
                    Intent intent = new Intent(context, TeamActionDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("actionId", push.getId());
                    // Unlike the other detail-screen pushes, sign pushes also carry actionName and
                    // isPushSign.
                    intent.putExtra("actionName", push.getName());
                    intent.putExtra("isPush", true);
                    intent.putExtra("isPushSign", true);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == ACTION_CANCEL) {
                    Intent intent = new Intent(context, TeamActionDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("actionId", push.getId());
                    intent.putExtra("isPush", true);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == ACTION_QUIT) {
                    // A quit push opens the attendee list for the action with isAdmin true.
                    Intent intent = new Intent(context, AttendUserActivity.class);
                    intent.putExtra("isAdmin", true);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == ACTION_FINISH) {
                    Intent intent = new Intent(context, TeamActionDetailActivity.class);
                    // Finish and not-started pushes open the detail screen with isAdmin true,
                    // while cancel, join and publish-action pushes leave isAdmin out.
                    intent.putExtra("isAdmin", true);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == ACTION_NO_START) {
                    Intent intent = new Intent(context, TeamActionDetailActivity.class);
                    intent.putExtra("isAdmin", true);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == JOIN_IN_ACTION) {
                    Intent intent = new Intent(context, TeamActionDetailActivity.class);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == DISMISS_TEAM) {
                    // A team dismissal opens the message list with no extras.
                    Intent intent = new Intent(context, MyMsgsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == PUBLISH_ACTION) {
                    Intent intent = new Intent(context, TeamActionDetailActivity.class);
                    intent.putExtra("isPush", true);
                    intent.putExtra("actionId", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (push != null && push.getType() == PUBLISH_NOTICE) {
                    Intent intent = new Intent(context, TeamDetailsActivity.class);
                    // For notices the pushed id goes to the team screen under the teamid key
                    // instead of actionId.
                    intent.putExtra("teamid", push.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (MCException e) {
                // Only the parse error is caught; the raw content is logged and no screen is
                // started.
                MCLog.e(TAG, "json error:" + mMessage);
            }

        }

        // Topic takes precedence: the alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null. A one-element list gives cmdArg1 that element and cmdArg2
        // null, and a null list gives both null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        if ("register".equals(command)) {
            // Only a result code of 0 updates a field, so a failed command leaves the earlier
            // value in place.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the one command whose first and second arguments are both stored, as
            // mStartTime and mEndTime.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

}
