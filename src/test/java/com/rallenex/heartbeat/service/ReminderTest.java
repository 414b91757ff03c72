/*
 * Checks the daily workout reminder. A time entered in the settings dialog starts AlarmService,
 * and running that service sets a repeating RTC alarm with a period of one day. A time already
 * past today is set for tomorrow. Firing the alarm's PendingIntent posts a notification whose
 * intent opens MainActivity.
 */
package com.rallenex.heartbeat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.rallenex.heartbeat.activity.MainActivity;
import com.rallenex.heartbeat.activity.SettingsActivity;
import com.rallenex.heartbeat.activity.WorkoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final long MINUTE = 60 * 1000;
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * MINUTE;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /** The system's part: runs the service that was started, and gives the alarm it set. */
    private ScheduledAlarm runAlarmService(Intent start) {
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so the alarm exists when the next
        // line reads it.
        Robolectric.buildService(AlarmService.class, start).create().get().onHandleIntent(start);
        // This takes the alarm the service just set.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(DAY, alarm.interval);
        return alarm;
    }

    private static String clock(long time) {
        // Local hours and minutes, the form the preference holds; the seconds are dropped.
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    @Test
    public void reminderTimeGivesADailyAlarmWhoseNotificationOpensTheApp() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        long now = System.currentTimeMillis();
        WorkoutTest.tapSetting(settings, "notTime");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText(clock(now + MINUTE));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm alarm = runAlarmService(shadowOf(settings).getNextStartedService());
        // If now is 10:15:40, the setting reads 10:16, so the alarm is 20 s later: above now and
        // within two minutes.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 2 * MINUTE);

        // A time already past today rings tomorrow
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("notTime", clock(now - MINUTE)).commit();
        ScheduledAlarm tomorrow = runAlarmService(new Intent(context, AlarmService.class));
        // If now is 10:15:40, the setting reads 10:14, which has passed, so the alarm is 10:14
        // tomorrow, now plus a day minus 100 s.
        assertTrue(tomorrow.triggerAtTime > now + DAY - 3 * MINUTE && tomorrow.triggerAtTime <= now + DAY);

        // Fires the alarm as the system would, and the idle that follows lets the notification be
        // posted.
        tomorrow.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Heartbeat", shadowOf(notification).getContentTitle());
        assertEquals("Time for your workout", shadowOf(notification).getContentText());
        // The intent the notification's PendingIntent wraps.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
