/*
 * Keeps ReceiverService running. On its own timer action or on boot, it re-arms a repeating
 * wake-up alarm that starts ReceiverService. On a connectivity change, it starts the service if
 * WebService reports a network, and one other action stops the service. The alarm's PendingIntent
 * is held in a static field so that a later broadcast can cancel the old alarm before it arms a
 * new one.
 */
package com.dalnetix.egeanpedometer.tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;

public class SMSReceiver extends BroadcastReceiver {
    public final static String ACTION = "com.dalnetix.egeanpedometer.tool.timer";
    public static final int ALARM_SERVICE_TAG = 0x6f;
    /**
     * Static because Android makes a new receiver object for each broadcast, so only a static
     * field outlives one onReceive; null until the first timer or boot broadcast.
     */
    public static PendingIntent mAlarmSender = null;
    /**
     * Set at the start of each onReceive; sendBroadCast uses it, so it only works after onReceive
     * has run on the same instance.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (ACTION.equals(intent.getAction()) || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The first trigger is the current elapsed realtime, so ReceiverService starts at once
            // and then repeats every 300000 ms (5 × 60 × 1000).
            long firstTime = SystemClock.elapsedRealtime();
            // 每五分钟重发一次
            if (mAlarmSender != null) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(mAlarmSender);
            }
            // Request code 0 with ALARM_SERVICE_TAG passed as the flags argument.
            mAlarmSender = PendingIntent.getService(context, 0, new Intent(context, ReceiverService.class), ALARM_SERVICE_TAG);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts time since boot, so wall-clock changes don't shift
            // it, and it wakes a sleeping device.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 5 * 60 * 1000, mAlarmSender);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            WebService webService = new WebService();
            boolean netWorkState = webService.isNetworkConnected(context);
            if (netWorkState) {
                context.startService(new Intent(context, ReceiverService.class));
            }
        } else if ("android.intent.action.BOOT_COMPLETEDS".equals(intent.getAction())) {
            context.stopService(new Intent(context, ReceiverService.class));
        }
    }

    public void sendBroadCast(String msg) {
        // Any receiver registered for the "message.openfire.conn.collection" action gets the text
        // under the extra key "MSG".
        Intent msg_intent = new Intent("message.openfire.conn.collection");
        Bundle mBundle = new Bundle();
        mBundle.putString("MSG", msg);
        msg_intent.putExtras(mBundle);
        context.sendBroadcast(msg_intent);
    }

}
