/*
 * Robolectric tests of push registration and messages, the Play services check at start, and
 * analytics hits. The services are built and run directly through Robolectric. Results are read
 * back from logs captured by ShadowLog, the default preferences, the notification manager and the
 * queue of started services. Registration needs the activity started first, because the test
 * expects its broadcast to reach the resumed app.
 */
package com.torravia;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.torravia.activity.Bookmark;
import com.torravia.google.AnalyticsApplication;
import com.torravia.google.GcmIntentService;
import com.torravia.google.GcmListenerService;
import com.torravia.google.GcmRefreshIDListenerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and messages, the Play services check and analytics (jobs 18 to 22). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Returns every message logged under the tag since the test began, oldest first.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void registrationStoresTokenAndBroadcastsToResumedApp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The ANDROID_ID set here has to end the path in the logged token line checked below.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        app.start();
        // handleIntent runs the intent service's work on the test thread, so that work is done
        // when the call returns.
        Robolectric.buildIntentService(GcmIntentService.class, new Intent()).create().handleIntent();
        AppRule.idle(100);
        // Registration marks the token as sent in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sendTokenToSever", false));
        String stored = log("Firebase").get(0);
        assertTrue(stored, stored.matches("https://torravia-bookmarks\\.firebaseio\\.com/token/device42 = .+:GCM:100000000001"));
        // The app's receiver logs this line when the broadcast reaches the resumed activity.
        assertTrue(log("GcmRegistrationReceiver").contains("GCM Send Messaging App this"));
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        // A token refresh queues a start of the registration service, which is then read back from
        // the application's started services.
        Robolectric.buildService(GcmRefreshIDListenerService.class).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void messagePostsNotificationThatOpensBookmark() {
        // The message's title and message extras become the notification's title and text. The
        // notification is posted with id 0, and its tap intent targets Bookmark.
        Intent message = new Intent().putExtra("from", "100000000001").putExtra("title", "Hello").putExtra("message", "New links");
        Robolectric.buildService(GcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New links", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Bookmark.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void missingPlayServicesShowsErrorAndSkipsRegistration() throws Exception {
        app.start();
        boolean errorShown = false;
        // With no Play services present, start shows an error dialog. All shown dialogs are
        // scanned because other dialogs may be shown after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            errorShown |= dialog.isShowing() && text != null && text.getText().toString().contains("Google Play services");
        }
        assertTrue(errorShown);
        // After the failed check, no registration service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void screensAndToolEventsGoToTrackers() throws Exception {
        app.start();
        app.view(R.id.rlHistory).performClick();
        AppRule.idle(500);
        app.view(R.id.rlHome).performClick();
        AppRule.idle(1000);
        app.view(R.id.btnFab).performClick();
        // Each switch of tab logs a screen view for its page, and the FAB logs an Edit Bookmark
        // event under the Home page.
        List<String> hits = log("Tracker");
        assertTrue(hits.toString(), hits.contains("UA-XXXXXXXX-X screen=Page~HOME {type=screenview}"));
        assertTrue(hits.toString(), hits.contains("UA-XXXXXXXX-X screen=Page~HISTORY {type=screenview}"));
        assertTrue(hits.toString(), hits.contains("UA-XXXXXXXX-X screen=Page~HOME {action=Edit Bookmark, category=Home, type=event}"));

        AnalyticsApplication application = (AnalyticsApplication) app.activity().getApplication();
        // getTracker returns the same tracker on every call for a given type.
        assertSame(application.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER),
                application.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER));
        // The global tracker has its own id and no screen set, so its event logs screen=null.
        AnalyticsApplication.sendEvent(application.getTracker(AnalyticsApplication.TrackerType.GLOBAL_TRACKER), "Setting", "Import");
        assertTrue(log("Tracker").contains("UA-XXXXXXXX-Y screen=null {action=Import, category=Setting, type=event}"));
    }
}
