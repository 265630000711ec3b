/*
 * Schedules delayed local notifications with AlarmManager and shows them when the alarm fires.
 * CreateLocalNotification saves each notification's start time, delay, id and message in the
 * default SharedPreferences under keys prefixed with the id, then sets a wake-up alarm that
 * broadcasts back to this receiver. After boot, onReceive rebuilds pending alarms through
 * resetLocalNotification; for a fired alarm, it posts the notification unless the app's process is
 * in the foreground. RemoveLocalNotification drops both the saved keys and the alarm.
 */
package com.bf.sysfunc;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class LocalPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Alarms do not survive a reboot, so the boot broadcast restores them from preferences;
		// every other intent is treated as a fired alarm.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			resetLocalNotification(context);
		} else {
			// The id defaults to 0 when the extra is missing.
			int notifyId  = intent.getIntExtra("notifyId", 0);
			String notifyMsg = intent.getStringExtra("notifyMsg");
			
			// Nothing is shown while the user is in the app.
			if (isTopActivity(context))
				return;

			shownotification(context, notifyId, notifyMsg);

		}

	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public Drawable getAppIcon(Context ct) {
		Drawable d = null;
		try {
			d = ct.getPackageManager().getApplicationInfo(ct.getPackageName(), 0).loadIcon(ct.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Returns the app label, which serves as the notification title, or null when the lookup
	 * fails.
	 */
	public String getAppName(Context ct) {
		String s = null;
		try {
			s = ct.getPackageManager().getApplicationInfo(ct.getPackageName(), 0).loadLabel(ct.getPackageManager())
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public void shownotification(Context context, int notifyId, String notifyMsg) {
		NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		String packagename = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		// Tapping the notification opens the app's launcher activity. FLAG_ACTIVITY_NEW_TASK is
		// required because the start comes from outside any activity.
		Intent mIntent = packageManager.getLaunchIntentForPackage(packagename);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notify = null;
		String app_name = getAppName(context);
		// Notification.Builder.build and BigTextStyle need API 16, so older systems use the
		// constructor, which sets only icon, ticker text and time.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){

			notify = new Notification(context.getApplicationInfo().icon, notifyMsg, System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.defaults = Notification.DEFAULT_SOUND;
		}
		else{
			Notification.Builder mBuilder = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(app_name)
					.setContentText(notifyMsg)
					.setStyle(new Notification.BigTextStyle().bigText(notifyMsg))
					.setContentIntent(pendingIntent)
					.setPriority(Notification.PRIORITY_HIGH)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND);
			
			notify = mBuilder.build();
		}
		// Posting again with the same id replaces the earlier notification.
		mNotificationManager.notify(notifyId, notify);
	}

	protected static boolean isTopActivity(Context ctx) {
		String packageName = ctx.getPackageName();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own process must be in the foreground. getRunningTasks cannot tell: since Android 5
		// it lists the caller's own task even while that task is in the background.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list, or no foreground process named after the package, gives false.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (packageName.equals(process.processName)
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}

		return false;
	}
   

	/**
	 * Keys ending in notifyId mark saved entries. For each one, the remaining delay is recomputed,
	 * and only entries with time left are scheduled again; expired entries stay in preferences.
	 */
	public void resetLocalNotification(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		Map<String, ?> all = preferences.getAll();
		for (Map.Entry<String, ?> ele : all.entrySet()) {
			if(ele.getKey().endsWith("notifyId")){
				int notifyId = Integer.parseInt(ele.getValue().toString());
				long startTime = preferences.getLong(notifyId + "starttime", 0);
				long now = System.currentTimeMillis();
				int timer = preferences.getInt(notifyId + "time", 0);
				// Remaining seconds equal the stored delay minus the elapsed time. For example, a
				// delay of 600 with 120000 ms elapsed gives 480.
				int delay = (int) (timer - (now - startTime) / 1000);
				String notifyMsg = preferences.getString(notifyId + "notifyMsg", "");
				if(delay > 0){
					// This rewrites the start time and delay, so a later boot counts from now.
					CreateLocalNotification(context, notifyMsg, delay, notifyId);
				}
			}
		}
	}
	
	/**
	 * Fires delay seconds from now. For id 7 the saved keys are 7starttime, 7time, 7notifyId and
	 * 7notifyMsg, which resetLocalNotification reads back.
	 */
	public static void CreateLocalNotification(Context context, String notifyMsg, int delay,  int notifyId) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, delay);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(notifyId + "starttime", System.currentTimeMillis());
		editor.putInt(notifyId + "time", delay);
		editor.putInt(notifyId + "notifyId", notifyId);
		editor.putString(notifyId + "notifyMsg", notifyMsg);
		// commit writes synchronously, so the entry is stored before the alarm is set.
		editor.commit();

		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.putExtra("notifyId", notifyId);
		intent.putExtra("notifyMsg", notifyMsg);
		
		// Using the id as request code gives each id its own PendingIntent. Scheduling an id again
		// updates its extras and, because the PendingIntent is equal, replaces its earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires on wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}

	/**
	 * Cancels the alarm that CreateLocalNotification set for this id and removes its saved keys, so
	 * that resetLocalNotification does not bring it back.
	 */
	public static void RemoveLocalNotification(Context context, int notifyId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().remove(notifyId + "starttime").remove(notifyId + "time").remove(notifyId + "notifyId")
				.remove(notifyId + "notifyMsg").commit();

		// No extras are needed, because PendingIntent matching ignores extras; the same component
		// and request code find the alarm set for this id.
		Intent intent = new Intent(context, LocalPushReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
}
