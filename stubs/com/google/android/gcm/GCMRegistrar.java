package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for GCM's client library (the push service can't be had here): register makes a
 * registration id and hands it to the app's GCMIntentService in a registration intent, as the
 * service does; the id is kept once that service has handled it.
 */
public final class GCMRegistrar {
	static final String PREFERENCES = "com.google.android.gcm";

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// The id is made locally from the sender id and a random UUID; real GCM gets it from
		// Google's servers.
		intent.putExtra("registration_id", senderId + ":" + UUID.randomUUID());
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void onDestroy(Context context) {
	}
}
