/*
 * Receives the push service's callbacks and hands both on to CommonUtilities unchanged: the
 * registration id goes to register, and the "message" extra of a pushed intent goes to
 * displayMessage. The constructor passes CommonUtilities.SENDER_ID to the base service.
 */
package br.com.galrinix.mobile;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Gets the push service's registration id and pushed messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.register(registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, intent.getStringExtra("message"));
	}
}
