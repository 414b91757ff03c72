/*
 * An IntentService whose onHandleIntent is empty, so intents sent to it do nothing.
 */
package com.rallenex.heartbeat.service;

import android.app.IntentService;
import android.content.Intent;

public class MainService extends IntentService {

	public MainService() {
		super("MainService is up!");

	}

	@Override
	public void onHandleIntent(Intent intent) {

	}

}
