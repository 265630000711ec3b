/*
 * Checks local notifications end to end through SysFunc's static calls and LocalPushReceiver,
 * using Robolectric shadows for alarms, running processes and shown notifications. SysFunc keeps
 * each notification in default shared preferences under keys prefixed by its id, such as "4time",
 * "4notifyMsg", "4starttime" and "4notifyId" for id 4.
 */
package com.bf.sysfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushReceiverTest {
	private Activity activity;
	private ShadowAlarmManager alarms;
	private SharedPreferences preferences;

	@Before
	public void start() {
		// Launching MainActivity builds SysFunc, which the static calls below rely on.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	// A device lists the app's own task whether or not it is in the foreground.
	private void setAppImportance(int importance) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, MainActivity.class);
		ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
		am.setTasks(Arrays.asList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), android.os.Process.myPid(), null);
		// The receiver's choice rests on this value: FOREGROUND suppresses the notification, while
		// CACHED lets it show.
		process.importance = importance;
		am.setProcesses(Arrays.asList(process));
	}

	private List<Notification> shown() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void scheduledNotificationIsShownAndRemoved() {
		// Id 4 with a delay of 600: the alarm is due at the saved start time plus 600000 ms, so
		// the delay is in seconds.
		SysFunc.CreateLocalNotification("开局了", 4, 600);
		assertEquals(600, preferences.getInt("4time", 0));
		assertEquals("开局了", preferences.getString("4notifyMsg", null));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(preferences.getLong("4starttime", 0) + 600000, alarm.getTriggerAtMs());

		// The alarm's saved intent is delivered by hand, as if the alarm had fired.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		new LocalPushReceiver().onReceive(activity, fired);
		assertEquals("开局了", shown().get(0).extras.getString(Notification.EXTRA_TEXT));

		// Removal must both cancel the alarm and delete the saved keys.
		SysFunc.RemoveLocalNotification(4);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(preferences.contains("4notifyId"));
	}

	@Test
	public void nothingIsShownWhileTheAppIsOnTop() {
		// Carries only the extras the receiver reads, notifyId and notifyMsg; the same intent is
		// reused for both importance states.
		Intent fired = new Intent().putExtra("notifyId", 1).putExtra("notifyMsg", "m");
		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		new LocalPushReceiver().onReceive(activity, fired);
		assertTrue(shown().isEmpty());

		setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		new LocalPushReceiver().onReceive(activity, fired);
		assertEquals("m", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void bootSchedulesTheSavedOnesAgain() {
		SysFunc.CreateLocalNotification("a", 1, 600);
		SysFunc.CreateLocalNotification("b", 2, 600);
		// Moves id 2's start 601 s back, so its 600 s delay ended 1 s ago and it no longer needs
		// an alarm.
		preferences.edit().putLong("2starttime", preferences.getLong("2starttime", 0) - 601000).commit();
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Cancels every alarm, as a reboot does, so only the boot broadcast can schedule them
		// again.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			am.cancel(alarm.operation);
		}
		new LocalPushReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Only id 1, which is still pending, is scheduled again.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()
				.getIntExtra("notifyId", 0));

		// Must cancel the remaining alarm and leave no notifyId key for either id.
		SysFunc.RemoveAllLocalNotifications();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(preferences.contains("1notifyId") || preferences.contains("2notifyId"));
	}

	@Test
	public void localNotificationShowsAtOnce() {
		SysFunc.LocalNotification("现在");
		// Idles the main looper first, so any work LocalNotification queues there has run before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("现在", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
