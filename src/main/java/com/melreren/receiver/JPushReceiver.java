/*
 * The app's push receiver. The push SDK hands each push to the app as a broadcast to this
 * package: JPushInterface.ACTION_NOTIFICATION_RECEIVED when a notification arrives and
 * JPushInterface.ACTION_NOTIFICATION_OPENED when the user taps it. The push's custom extras come
 * as a JSON object in the JPushInterface.EXTRA_EXTRA string extra:
 *
 *   {"type": 1, "message_id": 12, "message_title": "三里屯阳光两居，近地铁", "order_id": 34}
 *
 * type is one of MainActivity's TYPE_ values (1 a message in a thread, 2 a payment, 3 the message
 * list); message_id and message_title name the house's message thread; order_id is read only for
 * type 2.
 */
package com.melreren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreren.eventbus.MessageEvent;
import com.melreren.ui.activity.MainActivity;
import com.melreren.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject extra;
        try {
            extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return;
        }
        int type = extra.optInt("type", MainActivity.TYPE_NONE);
        int messageId = extra.optInt("message_id");
        String messageTitle = extra.optString("message_title");
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // a new message: its thread shows as unread on the messages tab and its row
            if (type == MainActivity.TYPE_LEAVE) {
                MessageUtil.addMessageId(context, "" + messageId);
                EventBus.getDefault().post(new MessageEvent());
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (type == MainActivity.TYPE_PAY) {
                MainActivity.launcherPay(context, extra.optInt("order_id"), messageId, messageTitle);
            } else {
                MainActivity.launcher(context, type, messageId, messageTitle);
            }
        }
    }
}
