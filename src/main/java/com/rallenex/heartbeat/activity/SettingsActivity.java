/*
 * Shows the preferences from the XML resource and listens for changes while the screen exists.
 * Only a change to the "notTime" key acts: it starts AlarmService again.
 */
package com.rallenex.heartbeat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.service.AlarmService;

/**
 * Writes the preferences that HeartbeatActivity and AlarmService read. A new reminder time
 * schedules the reminder again.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Paired with the unregister in onDestroy, so changes are heard only while this screen
        // exists.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are only stored; only the reminder time needs an immediate reaction here.
        if ("notTime".equals(key)) {
            startService(new Intent(this, AlarmService.class));
        }
    }
}
