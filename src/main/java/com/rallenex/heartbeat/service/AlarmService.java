/*
 * Schedules a daily repeating broadcast to AlarmReceiver at the time stored under "notTime" in
 * default shared preferences, or 14:00 if none is stored. Each handled intent reads that time,
 * builds today's alarm moment, moves it to tomorrow if it has passed, and registers it.
 */
package com.rallenex.heartbeat.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallenex.heartbeat.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmService extends IntentService {

	/**
	 * 24 × 60 × 60 × 1000 ms, used as the repeat interval.
	 */
	private static final int MILLISECONDS_IN_DAY = 86400000;
	SharedPreferences prefs;

	public AlarmService() {
		super("Alarm Service is up!");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String notificationHour = prefs.getString("notTime", "14:00");

		// Expects "HH:mm". A value with no colon or with non-numeric parts makes the parsing below
		// throw.
		String[] time = notificationHour.split(":");

		Calendar nowCalendar = Calendar.getInstance();

		Calendar alarmCalendar = Calendar.getInstance();
		alarmCalendar.set(Calendar.DAY_OF_YEAR,
				nowCalendar.get(Calendar.DAY_OF_YEAR));
		alarmCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		alarmCalendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		alarmCalendar.set(Calendar.SECOND, 1);
		alarmCalendar.set(Calendar.DAY_OF_MONTH,
				nowCalendar.get(Calendar.DAY_OF_MONTH));
		alarmCalendar.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));

		Intent it = new Intent(this, AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each run, so
		// each new alarm replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// If today's notification time has already passed, start tomorrow
		if (nowCalendar.after(alarmCalendar)) {
			// At 15:30 with 14:00 stored, today's 14:00:01 has passed, so the first alarm fires
			// tomorrow at 14:00:01.
			alarmCalendar.add(Calendar.DAY_OF_MONTH, 1);
			alarmManager.setRepeating(AlarmManager.RTC,
					alarmCalendar.getTimeInMillis(), MILLISECONDS_IN_DAY,
					pendingIntent);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC,
					alarmCalendar.getTimeInMillis(), MILLISECONDS_IN_DAY,
					pendingIntent);
		}

	}
}
