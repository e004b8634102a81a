/*
 * On the broadcast it receives, schedules a one-shot wake-up alarm for the current time, which
 * starts RefreshDataService at once; cancelling first clears any earlier alarm for the same
 * PendingIntent, so only one stays pending.
 */
package com.solrirel.jupinapp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 监听开机启动广播 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent mAlarmSender = PendingIntent.getService(context, 0, new Intent(context, RefreshDataService.class), 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(mAlarmSender);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), mAlarmSender);
	}
}
