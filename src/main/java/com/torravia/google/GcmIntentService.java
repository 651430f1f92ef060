/*
 * Fetches a GCM registration token on the IntentService worker thread and writes it to Firebase,
 * keyed by the device's ANDROID_ID. It records in the default SharedPreferences whether the fetch
 * succeeded, then sends a local registrationComplete broadcast. GcmRefreshIDListenerService starts
 * it each time the token is refreshed.
 */
package com.torravia.google;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import app.bookmarks.util.Logger;

import com.torravia.R;
import com.firebase.client.Firebase;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("RegGcmIntentService");
	}

	private void sendRegistrationToServer(String token) {
		String android_id=  Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The database host comes from the firebase string resource. The token is written under
		// the token node at this device's ID and replaces any earlier token stored there.
		Firebase ref = new Firebase("https://"+
				getResources().getString(R.string.firebase) +".firebaseio.com/token");
		ref.child(android_id).setValue(token);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
			Logger.info("RegGcmIntentService", "GCM Registration Token received");
			sendRegistrationToServer(token);
			// The flag is set as soon as setValue is called, without waiting for the Firebase
			// write to finish.
			sharedPreferences.edit().putBoolean("sendTokenToSever", true)
					.apply();
		} catch (IOException e) {
			Log.e("RegGcmIntentService", "Failed to complete token refresh ", e);
			sharedPreferences.edit().putBoolean("sendTokenToSever", false)
					.apply();
		}
		// Sent after an IOException as well, so listeners also hear about a failed attempt.
		Intent registrationComplete = new Intent("registrationComplete");
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(
				registrationComplete);
	}
}
