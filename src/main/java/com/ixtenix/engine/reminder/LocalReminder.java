/*
 * Schedules and delivers reminders stored in shared preferences under keys suffixed with their
 * numeric id, such as reminderTs5 or reminderText5. scheduleReminder reads the trigger time and
 * sets a wake-up alarm whose explicit broadcast returns to onReceive of this class with that id.
 * onReceive reads the stored fields, zeroes the trigger time, drops expired reminders and hands a
 * notification intent to PushHandler.onMessage. Both paths hold the shared static lock while they
 * touch the preferences.
 */
package com.ixtenix.engine.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.WorkerThread;

import com.ixtenix.felis.errorreporting.FelisErrorReporting;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import logging.LoggerFactory2;

import com.ixtenix.funnetworks.push.PushHandler;

import storage.PreferencesProvider;

public class LocalReminder extends BroadcastReceiver {
    /**
     * Serializes scheduling and firing, so neither reads reminder keys while the other is writing
     * them.
     */
    public static final Object lock = new Object();
    public static final Marker logMarker = MarkerFactory.getMarker("LocalReminder");

    @WorkerThread
    public static void scheduleReminder(Context context, int id, boolean canUpdateId) {
        synchronized (lock) {
            SharedPreferences prefs = PreferencesProvider.get(context);
            // A stored time of 0 means no pending reminder for this id: either it was never saved
            // or it has already fired.
            long triggerTS = prefs.getLong("reminderTs" + id, 0);

            if (triggerTS == 0) {
                // Reminder wasn't found
                return;
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent i = new Intent(context, LocalReminder.class);
            i.putExtra("id", id);

            int pintentFlag;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pintentFlag = PendingIntent.FLAG_IMMUTABLE;
            } else {
                pintentFlag = 0;
            }

            // The request code is the reminder id, so each id gets its own PendingIntent. The
            // cancel call removes only this id's alarm, and rescheduling replaces the alarm rather
            // than adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(context, id, i, pintentFlag);
            am.cancel(pi);

            // When the id may be advanced, always schedule; otherwise schedule only if the time is still ahead
            if (canUpdateId) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // setAndAllowWhileIdle lets the alarm fire during Doze on API 23 and
                        // later. RTC_WAKEUP reads triggerTS as wall-clock milliseconds.
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTS, pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, triggerTS, pi);
                    }
                } catch (NullPointerException ignored) {
                    LoggerFactory2.getLogger();
                }

                SharedPreferences.Editor editor = prefs.edit();
                // Stores the next id to use, so scheduling id 5 leaves reminderId at 6. commit
                // writes synchronously while the lock is still held.
                editor.putInt("reminderId", id + 1);
                editor.commit();
            } else {
                if (triggerTS > System.currentTimeMillis()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTS, pi);
                        } else {
                            am.set(AlarmManager.RTC_WAKEUP, triggerTS, pi);
                        }
                    } catch (NullPointerException ignored) {
                        LoggerFactory2.getLogger();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent i) {
        FelisErrorReporting.reportBreadcrumb(logMarker.getName(), "start");

        if (i.getExtras() == null) {
            FelisErrorReporting.reportBreadcrumb(logMarker.getName(), "end");
            return;
        }

        // getInt returns 0 when the id extra is missing, so such an intent is handled as reminder
        // 0.
        int id = i.getExtras().getInt("id");

        String title, text, sound, icon, altId, group;
        long expTs;

        synchronized (lock) {
            SharedPreferences prefs = PreferencesProvider.get(context);
            title = prefs.getString("reminderTitle" + id, null);
            text = prefs.getString("reminderText" + id, null);
            sound = prefs.getString("reminderSound" + id, null);
            icon = prefs.getString("reminderIcon" + id, null);
            altId = prefs.getString("reminderAltId" + id, null);
            group = prefs.getString("reminderGroup" + id, null);
            expTs = prefs.getLong("reminderExpTs" + id, 0);
            // Fired: its time is cleared, so the boot check (LocalReminderInjector) does not show it again.
            prefs.edit().putLong("reminderTs" + id, 0).commit();
        }

        // A reminder without text is dropped after its time was zeroed, so scheduleReminder will
        // not arm it again.
        if (text == null) {
            return;
        }

        // An expTs of 0 means no expiry. Otherwise the reminder is discarded once the current time
        // passes expTs; for example, expTs 1000 and a current time of 1500 drop it.
        if (expTs != 0 && System.currentTimeMillis() > expTs) {
            LoggerFactory2.getLogger();
            FelisErrorReporting.reportBreadcrumb(logMarker.getName(), "end");
            return;
        }
        i = new Intent();
        i.putExtra("title", title);
        i.putExtra("short", text);
        i.putExtra("long", text);
        // if we have a custom sound, use the default channel
        if (sound != null) {
            i.putExtra("sound", sound);
            i.putExtra("channelID", "default");
        } else {
            i.putExtra("channelID", "notification");
        }
        i.putExtra("icon", icon);
        i.putExtra("altId", altId);
        i.putExtra("group", group);
        // The reminder flag and altId are the keys InAppPushNotificationBlocker checks when it
        // chooses the id it reports.
        i.putExtra("reminder", true);

        PushHandler.onMessage(context, i, true);
        FelisErrorReporting.reportBreadcrumb(logMarker.getName(), "end");
    }
}
