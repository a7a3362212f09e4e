package com.ixtenix.engine.reminder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import storage.PreferencesProvider;

/**
 * Shows the reminders whose time passed while the device was off: rescheduling sets alarms only
 * for times still ahead. Each one is shown once, then its time is cleared.
 */
public final class LocalReminderInjector {
    public static final LocalReminderInjector INSTANCE = new LocalReminderInjector();

    private LocalReminderInjector() {
    }

    public void showOnBootRemindersIfNecessary(Context context) {
        SharedPreferences prefs = PreferencesProvider.get(context);
        int count = prefs.getInt("reminderId", 0);
        for (int id = 0; id < count; id++) {
            long ts;
            synchronized (LocalReminder.lock) {
                ts = prefs.getLong("reminderTs" + id, 0);
                if (ts == 0 || ts > System.currentTimeMillis()) {
                    continue;
                }
                prefs.edit().putLong("reminderTs" + id, 0).commit();
            }
            new LocalReminder().onReceive(context, new Intent(context, LocalReminder.class).putExtra("id", id));
        }
    }
}
