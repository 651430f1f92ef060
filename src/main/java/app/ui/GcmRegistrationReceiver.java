/*
 * Waits for a local "registrationComplete" broadcast and logs whether the stored
 * "sendTokenToSever" preference says the token was sent. register adds the receiver only once,
 * tracked by a flag, and unregister resets that flag so it can be added again.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bookmarks.util.Logger;

public class GcmRegistrationReceiver extends BroadcastReceiver {

    private static final String TAG = GcmRegistrationReceiver.class.getSimpleName();
    private boolean registered ;

    public void register(Context context){
        if(!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this,new IntentFilter("registrationComplete"));
            registered = true;
        }
    }

    /**
     * The flag is reset even when the receiver was not registered.
     */
    public void unregister(Context context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        registered = false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false, which is logged as a token error.
        boolean sentToken = sharedPreferences
                .getBoolean("sendTokenToSever", false);
        if(sentToken){
            Logger.debug(TAG,"GCM Send Messaging App this");

        }else{
            Logger.debug(TAG,"GCM Token Error ");

        }

    }
}
