package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCM's base intent service: keeps a registration intent's id and hands it to
 * onRegistered; hands any other intent, a pushed message, to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		// Here any intent other than a registration reaches onMessage. The GCM library passes only
		// received-message intents there.
		if (REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
			onRegistered(this, regId);
		} else {
			onMessage(this, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);
}
