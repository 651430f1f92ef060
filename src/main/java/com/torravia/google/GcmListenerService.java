/*
 * Turns each incoming GCM message into a status-bar notification. onMessageReceived reads the
 * title and message keys from the payload, logs them and hands them to showNotification, which
 * builds a notification that opens the Bookmark activity.
 */
package com.torravia.google;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.bookmarks.util.Logger;

import com.torravia.R;
import com.torravia.activity.Bookmark;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    private static final String TAG = GcmListenerService.class.getSimpleName();

	/**
	 * Create and show a simple notification containing the received GCM
	 * message.
	 * 
	 * @param message
	 *            GCM message received.
	 */
	private void showNotification(String title, String message) {

		Intent notificationIntent = new Intent(this, Bookmark.class);
		// CLEAR_TOP reuses an existing Bookmark activity in the task by closing the activities
		// above it, instead of stacking a new copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_ONE_SHOT means the pending intent can fire only once.
		PendingIntent intent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);

		// The notification is posted with the fixed ID 0, so each new message replaces the
		// previous one instead of adding another.
		NotificationCompat.Builder notification = new NotificationCompat.Builder(
				this);
		notification.setSmallIcon(R.mipmap.ic_launcher);
		notification.setContentTitle(title);
		notification.setContentText(message);
		notification.setAutoCancel(true);
		notification.setContentIntent(intent);

		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(0, notification.build());

	}

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing key yields null, which is then used as the title or text.
        String message = data.getString("message");
        String title = data.getString("title");
        Logger.debug(TAG, "From: " + from);
        Logger.debug(TAG, "Message: " + message);
        Logger.debug(TAG, "title: " + title);
        showNotification(title, message);
    }
}
