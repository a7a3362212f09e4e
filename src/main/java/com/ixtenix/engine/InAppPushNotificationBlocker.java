/*
 * Registers a non-exported receiver for this app's push broadcasts while the observed
 * ApplicationState lifecycle is resumed, and unregisters it on pause. Each broadcast that arrives
 * while that lifecycle is at least STARTED cancels all shown notifications and clears the
 * expandedNotifications preferences. It then flattens the intent extras into a JSON object with an
 * added id and passes it to the PushNotificationsListener.
 */
package com.ixtenix.engine;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BaseBundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import logging.LoggerFactory2;

import pushlistener.PushNotificationsListener;

import com.ixtenix.funnetworks.push.PushHandler;

import appstate.ApplicationState;

/**
 * Blocks push notifications while the app is in the foreground and forwards
 * their contents to the push handler instead.
 */
public class InAppPushNotificationBlocker extends BroadcastReceiver implements DefaultLifecycleObserver {
    public static final Marker logMarker = MarkerFactory.getMarker("InAppPushNotificationBlocker");
    public final Context context;
    public final ApplicationState owner;
    public final PushNotificationsListener pushHandler;
    public final boolean rewardedEnabled;

    public InAppPushNotificationBlocker(Context context, PushNotificationsListener pushHandler, ApplicationState applicationState) {
        LoggerFactory2.getLogger();
        this.context = context;
        this.owner = applicationState;
        this.pushHandler = pushHandler;
        // Always true, so onResume registers the rewarded push action as well.
        this.rewardedEnabled = true;
        // addObserver brings a new observer up to the current state, so if the app is already
        // resumed, onResume runs at once and registers the receiver.
        applicationState.getLifecycle().addObserver(this);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LoggerFactory2.getLogger();

        try {
            // Unregistering a receiver that is not registered throws, and the catch absorbs it, so
            // a pause without a matching registration is harmless.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LoggerFactory2.getLogger();

        IntentFilter filter = new IntentFilter();

        filter.addAction(context.getPackageName() + ".PUSH");

        if (rewardedEnabled) {
            filter.addAction(context.getPackageName() + ".REWARDEDPUSH");
        }

        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // do nothing if we are not running
        if (this.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                manager.cancelAll();
            } catch (Exception e) {
            }

            String tag = PushHandler.TAG;

            SharedPreferences.Editor edit = context.getSharedPreferences("expandedNotifications", Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.apply();

            // Notifications are cancelled and preferences cleared before this check, so an intent
            // without extras still has those effects but reaches no listener.
            BaseBundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            JsonObject intentProperties = new JsonObject();
            // Each non-null extra is stored as its toString() text, so numbers and booleans arrive
            // as strings, and null-valued extras are dropped.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    intentProperties.addProperty(key, value.toString());
                }
            }

            // A reminder uses its altId. Otherwise a pnd extra gives remote-<pnd> (pnd 42 gives
            // remote-42), and with neither the id is remote. If both keys are present, reminder
            // wins.
            String id = "remote";
            if (extras.containsKey("reminder")) {
                id = extras.getString("altId");
            } else if (extras.containsKey("pnd")) {
                id = "remote-" + extras.getString("pnd");
            }
            // Added after the copy loop, so it replaces any extra that was itself named id.
            intentProperties.addProperty("id", id);

            this.pushHandler.onPushNotificationReceived(intentProperties);
        }
    }
}
