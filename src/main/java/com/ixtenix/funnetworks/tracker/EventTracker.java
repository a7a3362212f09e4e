/*
 * Records analytics events through a BigQueryTracker, decides which event groups may be recorded,
 * and tracks app sessions in SharedPreferences. The logEvent overloads funnel string actions,
 * categories and key/value params into a BigQueryEvent and hand it to the tracker. Session and
 * purchase events are then flushed at once. startSession and endSession share start and end times
 * in one preferences file to spot a gap longer than SESSION_TIMEOUT. The devel session methods
 * keep a separate file and counter and send their own event. The instance listens on the EventBus
 * from construction until the main activity's destroy event.
 */
package com.ixtenix.funnetworks.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EventTracker implements NonObfuscatable, EventListener {

	private static final String TAG = EventTracker.class.getSimpleName();

	public static final String PREFS_EVENT_TRACKER_KEY = "prefsEventTrackerKey";

	private static final String PREFS_SESSION_START_KEY = "prefsSessionStartKey";

	private static final String PREFS_SESSION_END_KEY = "prefsSessionEndKey";

	public static final String PREFS_SESSION_ID_KEY = "prefsSessionIdKey";

	/**
	 * Three minutes in milliseconds (180000): the gap after the last recorded end beyond which
	 * startSession or startSessionDevel counts a new session.
	 */
	private static final long SESSION_TIMEOUT = 180 * 1000;

	private static final String PREFS_SESSION_END_CALLED_KEY = "prefsSessionEndCallKey";

	public static final String SHARED_PREF_NEW_SESSION_DEVEL = "prefsEventTrackerDevel";

	private final BigQueryTracker tracker;

	private final Activity activity;

	private boolean logPurchaseReceipt = true;

    /**
     * Group IDs that isGroupIdEnabled accepts without consulting the cached grid response.
     */
    private static final String permanentEvents[] = {"session", "gc", "bee7", "game-features", "button-click", "purchase", "minigame-start"};

	public EventTracker(final Activity activity, final BigQueryTracker tracker) {
		this.activity = activity;
		this.tracker = tracker;

		// The fields are assigned before these checks, but the checks still run before any
		// listener is registered or init is called.
		Preconditions.checkNotNull(activity, "activity is null");
		Preconditions.checkNotNull(tracker, "tracker is null");

		// Listens for event id -203, which onEvent turns into a verification event, until the
		// activity's destroy, when onEvent takes it off the bus.
		EventBus.getInstance().addListener(-203, this);
		EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);

		tracker.init();
	}

	/**
	 * Shape parsed from the cached "jsonResponse" by isGroupIdEnabled. Only activeEventGroups is
	 * read there, and toString prints just reportingId.
	 */
	public static class GridResponse implements NonObfuscatable {
		public String reportingId;
		public List<String> activeEventGroups;

		public String toString() {
			String res = "  reportingId = " + reportingId;
			return "(\n" + res + "\n)";
		}
	}

	@Deprecated
	public static void sessionEndFailSafe(final Context context) {
		endSessionDevel(context);
	}

	/**
	 * Writes only the end time, in the devel preferences file. startSessionDevel later compares it
	 * with the stored start. Being static, it can be called with any Context when no instance is
	 * available.
	 */
	public static void endSessionDevel(final Context context) {
		Logger.debug(TAG, "endSessionDevel");

		final SharedPreferences eventTrackerPrefs = context.getSharedPreferences(SHARED_PREF_NEW_SESSION_DEVEL , Context.MODE_PRIVATE);

		eventTrackerPrefs
				.edit()
				.putLong(PREFS_SESSION_END_KEY, System.currentTimeMillis())
				.apply();
	}

	/**
	 * params are read as key/value pairs. An odd count or null skips all of them, and unknown keys
	 * are ignored. For example, ("p1", "yes", "res", "1200") sets p1 to "yes" and elapsed time to
	 * 1200. A non-numeric "res", "p3" or "p4" value throws NumberFormatException. forceSend is
	 * passed on as the flag that skips the group check.
	 */
	public void logEvent(final String action, final String category,
			final boolean forceSend, final String... params) {

		BigQueryEvent.Builder eventBuilder = new BigQueryEvent.Builder(category, action);

		if (params != null && params.length % 2 == 0) {
			for (int i = 0; i < params.length / 2; i++) {
				if (params[i * 2].equals("res"))
					eventBuilder.setElapsedTime(Long.valueOf(params[i * 2 + 1]));
			}
		}

		if (params != null && params.length % 2 == 0) {
			for (int i = 0; i < params.length / 2; i++) {
				if (params[i * 2].equals("p1")) eventBuilder.setP1(params[i*2+1]);
				else if (params[i * 2].equals("p2")) eventBuilder.setP2(params[i*2+1]);
				else if (params[i * 2].equals("p3")) eventBuilder.setP3(Long.parseLong(params[i*2+1]));
				else if (params[i * 2].equals("p4")) eventBuilder.setP4(Long.parseLong(params[i*2+1]));
				else if (params[i * 2].equals("p5")) eventBuilder.setP5(params[i*2+1]);
				else if (params[i * 2].equals("data")) eventBuilder.setCustomData(params[i*2+1]);
			}
		}

		final BigQueryEvent event = eventBuilder.build(activity);
		logEvent(event, forceSend);
	}


	public void logEvent(final String action, final String category,
			final String... params) {

		logEvent(action, category, false, params);
	}

	/**
	 * action must hold at least two entries: the action at index 0 and the category at index 1.
	 */
	public void logEvent(final String[] action, final String... params) {

		logEvent(action[0], action[1], params);
	}

	/**
	 * Checks run in order and the first match wins: a build type at or below zero, a debuggable
	 * app, the permanent list, then the active groups in the cached grid response. A read failure
	 * is only printed, and the group counts as disabled.
	 */
	private boolean isGroupIdEnabled(final String groupID) {
		if (AppConfig.getO7BuildType() <= 0)
			return true;

		if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			return true;

		if (Arrays.asList(permanentEvents).contains(groupID))
			return true;

		try {
			GridResponse eventResponse = Util.JSONToObj(activity, "jsonResponse", GridResponse.class);
			if (eventResponse != null && eventResponse.activeEventGroups != null && eventResponse.activeEventGroups.contains(groupID))
				return true;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Log an event.
	 * <p>
	 * If event has group ID equal to "session" or "purchase" send it immediately.
	 */
	public void logEvent(final BigQueryEvent anEvent) {
		logEvent(anEvent, false);
	}

	/**
	 * The enabled flag goes to the tracker rather than dropping the event here. groupID must be
	 * non-null, or equals throws. Session and purchase groups trigger a forced publish that
	 * includes sessions.
	 */
	public void logEvent(final BigQueryEvent anEvent, boolean doNotCheckEventGroupID) {
		final String groupID = anEvent.getGroupID();

		tracker.addEvent(anEvent, doNotCheckEventGroupID ? true : isGroupIdEnabled(groupID));

		// Session and purchase events are sent immediately
		if (groupID.equals("session") || groupID.equals("purchase"))
			publishEvents(true, true);
	}

	public BigQueryTracker getBQTracker() {

		return this.tracker;
	}

	public void startSession() {

		final SharedPreferences eventTrackerPrefs = activity.getSharedPreferences(PREFS_EVENT_TRACKER_KEY, Context.MODE_PRIVATE);
		// A value stored under this key with another type makes getLong throw ClassCastException.
		// Removing it lets the reads below fall back to -1.
		try {
			// Try to read the value when not sure that it's saved with a correct type.
			eventTrackerPrefs.getLong(PREFS_SESSION_START_KEY, -1L);
		} catch (final ClassCastException e) {
			eventTrackerPrefs
					.edit()
					.remove(PREFS_SESSION_START_KEY)
					.apply();
		}
		try {
			// Try to read the value when not sure that it's saved with a correct type.
			eventTrackerPrefs.getLong(PREFS_SESSION_END_KEY, -1L);
		} catch (final ClassCastException e) {
			eventTrackerPrefs
					.edit()
					.remove(PREFS_SESSION_END_KEY)
					.apply();
		}

		final long start = eventTrackerPrefs.getLong(PREFS_SESSION_START_KEY,
				-1L);
		final long end = eventTrackerPrefs.getLong(PREFS_SESSION_END_KEY, -1L);
		final long nowSessionId = System.currentTimeMillis();
		if (start != -1 && end != -1) { // start and end are known from an earlier session
			// If more then 3 minutes from last session took place, count this as
			// a new session
			if ((nowSessionId > end + SESSION_TIMEOUT) && (end > start)) {
				this.logEvent(
						EventTrackerCommonEvents.eventNewSession[0],
						EventTrackerCommonEvents.eventNewSession[1],
						"res", String.valueOf(end - start));

				final int sessNo = eventTrackerPrefs.getInt(
						PREFS_SESSION_ID_KEY, 0);

				eventTrackerPrefs
						.edit()
						.putLong(PREFS_SESSION_START_KEY, nowSessionId)
						.putInt(PREFS_SESSION_ID_KEY, sessNo + 1)
						.apply();

				EventBus.getInstance().fireEvent(CommonEvents.NEW_SESSION);
			}
		} else if (start == -1 && end == -1) {
			this.logEvent(
					EventTrackerCommonEvents.eventNewSession[0],
					EventTrackerCommonEvents.eventNewSession[1]);
			EventBus.getInstance().fireEvent(CommonEvents.NEW_SESSION);
		}

		if (start==-1) {
			eventTrackerPrefs
					.edit()
					.putLong(PREFS_SESSION_START_KEY, nowSessionId)
					.apply();
		}
	}

	/**
	 * Only the end time is written, so startSession can measure the gap and the last session's
	 * length on the next launch.
	 */
	public void endSession() {
		final SharedPreferences eventTrackerPrefs = activity.getSharedPreferences(PREFS_EVENT_TRACKER_KEY, Context.MODE_PRIVATE);

		// Save the current time as the end time in preferences
		eventTrackerPrefs
				.edit()
				.putLong(PREFS_SESSION_END_KEY, System.currentTimeMillis())
				.apply();
	}

	public void publishEvents() {
		publishEvents(false, true);
	}

	/**
	 * force and sendSessions are passed to the tracker unchanged. The no-argument overload uses
	 * false and true.
	 */
	public void publishEvents(final boolean force, final boolean sendSessions) {
		tracker.sendEventsToBackend(force, sendSessions);
	}

	public void setLogPurchaseReceipt(final boolean logPurchaseReceipt) {
		this.logPurchaseReceipt = logPurchaseReceipt;
	}

	/**
	 * The "storeBackup" flag in the shared "prefs" file is set elsewhere. The restore event is
	 * logged once, skipping the group check, and the flag is then removed so later calls do
	 * nothing.
	 */
	public void checkAndLogRestoreEvent() {
		final Context context = activity.getApplicationContext();

		final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final boolean storeBackup = prefs.getBoolean("storeBackup", false);

		if (storeBackup) {
			logEvent("restore", "ruid", true);

			prefs.edit()
					.remove("storeBackup")
					.apply();

			Logger.debug(TAG, "Restore - removing \"storeBackup\" key from shared preferences");
		}
	}

	/**
	 * With no stored start, a session is opened with duration 0 and days -1. Otherwise one opens
	 * only if end > start and the gap exceeds the timeout. For example, a 10 minute session ended
	 * two days ago gives newSession(600000, 2, t).
	 */
	public void startSessionDevel(final BigQueryTracker t) {
		Logger.debug(TAG, "startSessionDevel");

		final SharedPreferences eventTrackerPrefs = activity.getSharedPreferences(SHARED_PREF_NEW_SESSION_DEVEL, Context.MODE_PRIVATE);
		final long start = eventTrackerPrefs.getLong(PREFS_SESSION_START_KEY, -1L);
		final long end = eventTrackerPrefs.getLong(PREFS_SESSION_END_KEY, -1L);
		final long curr = System.currentTimeMillis();

		Logger.debug(TAG, "startSessionDevel - start: %d, end: %d, curr: %d", start, end, curr);

		if (start == -1) {
			newSession(0, -1, t);
		} else {
			if (end > start) {
				long duration = curr - end;
				if (duration > SESSION_TIMEOUT) {
					newSession(end - start, TimeUnit.MILLISECONDS.toDays(duration), t);
				}
			}
		}
	}

	/**
	 * Sends the devel session event through t, not this.tracker: it is added with the group check
	 * skipped and sent forced at once. The counter is then stored as a long, start is set to now,
	 * and the pre-increment counter goes out with NEW_SESSION_DEVEL.
	 */
	void newSession(long duration, long daysSinceLastSession, BigQueryTracker t) {
		Logger.debug(TAG, "newSession");

		final SharedPreferences eventTrackerPrefs = activity.getSharedPreferences(SHARED_PREF_NEW_SESSION_DEVEL, Context.MODE_PRIVATE);
		final long sessionCounter = eventTrackerPrefs.getLong(PREFS_SESSION_ID_KEY, 0);

		Logger.debug(TAG, "newSessionDevelEvent - duration: %d, sessionId: %d, daysSinceLastSession: %d", duration, sessionCounter, daysSinceLastSession);

		BigQueryEvent.Builder builder = BigQueryEvent.Builder.createBuilder(
				EventTrackerCommonEvents.eventNewSessionDevel[1],
				EventTrackerCommonEvents.eventNewSessionDevel[0]
		).setP3(daysSinceLastSession);
		// "time elapsed" event attribute
		if (duration != 0) {
			builder.setElapsedTime(duration);
		}

		BigQueryEvent event = builder.build(activity.getApplicationContext());

		t.addEvent(event, true);
		t.sendEventsToBackend(true, true);

		eventTrackerPrefs
				.edit()
				.putLong(PREFS_SESSION_ID_KEY, sessionCounter + 1)
				.putLong(PREFS_SESSION_START_KEY, System.currentTimeMillis())
				.apply();

		EventBus.getInstance().fireEvent(CommonEvents.NEW_SESSION_DEVEL, sessionCounter);
	}

	public void endSessionDevel() {
		endSessionDevel(this.activity.getApplicationContext());
	}

	@Override
	public void onEvent(int eventId, Object additionalInfo) {
		if (eventId == -203) {
			// additionalInfo must be a non-null Boolean, or the cast or unboxing throws.
			boolean success = (Boolean) additionalInfo;
			logEvent(
					EventTrackerCommonEvents.eventVerification,

					"p1",
					success ? "yes" : "no"
			);
		} else if (eventId == CommonEvents.MAIN_ACTIVITY_ON_DESTROY) {
			// Both registrations made in the constructor are removed, so this instance stops
			// receiving events after the activity is destroyed.
			EventBus.getInstance().removeListener(-203, this);
			EventBus.getInstance().removeListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
		}
	}
}
