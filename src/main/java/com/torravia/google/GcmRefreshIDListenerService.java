/*
 * Restarts registration by launching GcmIntentService whenever the instance ID token is refreshed.
 */
package com.torravia.google;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmRefreshIDListenerService extends InstanceIDListenerService {
	@Override
	public void onTokenRefresh() {
		startService(new Intent(this, GcmIntentService.class));
	}
}
