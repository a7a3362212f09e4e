/*
 * Filters analytics events before they reach the shared worker and decides when queued events are
 * flushed. addEvent drops an event when tracking is off or, unless filters are skipped, when its
 * group is not in the active set loaded from grid preferences. Accepted events are posted to the
 * worker, whose callback then tries a send. A send needs the device to be online and tracking to
 * be allowed, and, unless forced or flushing immediately, at least ten pending events. After each
 * sent batch the callback tries again, so the queue drains batch by batch.
 */
package com.ixtenix.funnetworks.analytics.bigquery;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.servicelocator.ServiceLocator;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.task.TaskFeedback;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BigQueryTracker {

    protected final String TAG = "BigQueryTracker";

    /**
     * Threshold for unforced sends when batching is on: with 9 pending events nothing is sent, and
     * with 10 a send is posted.
     */
    protected final int MIN_PENDING_EVENTS_TO_SEND = 10;

    private final Context context;

    protected HashSet<String> activeGroupIds;
    private boolean haveGridData;
    /**
     * True when remote config turns batching off; it is set in onGridLoad and lets every send
     * attempt skip the pending-count threshold.
     */
    private boolean immediatelyFlush;
    private String pid;
    private RemoteConfigManager remoteConfigManager = ServiceLocator.getRemoteConfigManager();

    private boolean initialized = false;

    private final TaskFeedback<Long> onEventAdded;
    private final TaskFeedback<Long> onEventsSent;


    private final BigQueryWorker bigQueryWorker;

    public  BigQueryTracker(Context context) {
        this.haveGridData = false;
        this.immediatelyFlush = false;
        this.context = context;
        this.bigQueryWorker = BigQueryWorker.getInstance();
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(bigQueryWorker);

        // Runs after the worker stores an event, receiving the new pending count, and tries an
        // unforced send.
        onEventAdded = new TaskFeedback<Long>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(Long eventCount) {
                Logger.verbose(TAG, "Event added; events in queue = %s", eventCount);
                sendEventsToBackend();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception taskException) {
            }
        };
        // The worker reports onFinish only after a batch was sent, so sending continues while the
        // remaining count stays at or above the threshold or immediate flushing is on. An empty
        // queue ends in onCancel, which does nothing.
        onEventsSent = new TaskFeedback<Long>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(Long eventCountAfterUpdate) {
                Logger.debug(TAG, "Not all events sent, sending new batch: events in queue = %s", eventCountAfterUpdate);
                sendEventsToBackend();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Exception taskException) {
            }
        };
    }

    public void addEvent(BigQueryEvent event) {
        addEvent(event, false);
    }

    /**
     * Async.
     *
     * @param event event to add
     * @param skipFilters add the event even if its group is not active, without marking it as on-demand
     */
    public void addEvent(BigQueryEvent event, boolean skipFilters) {
        if (!Util.canTrackAnalytics(context)) {
            Logger.warning(TAG, "User opted out of Analytics. Won't add event: %s", event);
            return;
        }

        if (!skipFilters) {
            if (!isGroupActive(event.getGroupID())) {
                return;
            }
        }
        // setOnDemand rewrites the event's data in place, so the caller's event object is changed
        // too before it is queued.
        if (!skipFilters && AppConfig.getO7BuildType() != 2) {
            event.setOnDemand();
        }

        bigQueryWorker.postAddEvent(event, onEventAdded);
        Logger.debug(TAG, "Added event: %s", event);
    }

    public HashSet<String> getActiveGroupIds() {
        return activeGroupIds;
    }

    public String getPid() {
        return pid;
    }

    public void init() {
        Logger.debug(TAG, "init");

        // Repeat calls return early, so the group set and grid state are loaded once per tracker.
        // init must run before onGridLoad, and before isGroupActive when the build type is above
        // zero, because it creates activeGroupIds.
        if (initialized) {
            Logger.debug(TAG, "Already initialized, skipping...");
            return;
        }

        bigQueryWorker.init(context);

        activeGroupIds = new HashSet<>();

        // If grid data was saved earlier, the groups are restored now; otherwise onGridLoad must
        // be called when the data arrives.
        haveGridData = Util.haveData(context, "jsonResponse");

        if (haveGridData) {
            onGridLoad();
        }

        initialized = true;
    }

    public boolean isGroupActive(String groupId) {
        // For build types of zero or below, every group counts as active and the set is never
        // read.
        if (AppConfig.getO7BuildType() <= 0) {
            return true;
        }

        return activeGroupIds.contains(groupId);
    }

    public void onGridLoad() {
        SharedPreferences sp = Util.getGridSharedPreferences(context);

        haveGridData = true;
        this.immediatelyFlush = !remoteConfigManager.getBatchBigQueryEvents();
        // The set is cleared before parsing, so a missing preference leaves no groups active, and
        // a JSON error keeps only the groups read before it.
        activeGroupIds.clear();

        String groupsJson = sp.getString("activeEventGroups", null);
        if (groupsJson != null) {
            try {
                JSONArray groups = new JSONArray(groupsJson);
                for (int i = 0; i < groups.length(); i++) {
                    activeGroupIds.add(groups.getString(i));
                }
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }

        Logger.verbose(TAG, "immediatelyFlush = %s, activeGroupIds = %s", immediatelyFlush, groupsJson);

        // we might have old events that need to be handled
        sendEventsToBackend(true, true);
    }

    /**
     * Both short overloads pass ignoreMissingGridData as true, so only the three-argument form can
     * be held back by missing grid data.
     */
    public boolean sendEventsToBackend() {
        return sendEventsToBackend(false);
    }

    public boolean sendEventsToBackend(boolean force) {
        return sendEventsToBackend(force, true);
    }

    /**
     * Async.
     *
     * @param force send even if there are not enough pending events
     * @param ignoreMissingGridData send even if we don't have grid data
     * @return <code>true</code> if sending events to the backend was attempted.
     */
    public boolean sendEventsToBackend(boolean force, boolean ignoreMissingGridData) {
        if (!Util.isOnline(context)) {
            Logger.warning(TAG, "Won't send events to backend. Not online");
            return false;
        }

        if (!Util.canTrackAnalytics(context)) {
            Logger.warning(TAG, "Won't send events to backend. User opted out of Analytics");
            return false;
        }

        if (!ignoreMissingGridData && !haveGridData) {
            Logger.warning(TAG, "Won't send events to backend. No GRID data");
            return false;
        }

        // With immediate flushing the count check is skipped as if forced. Otherwise the count
        // comes from the worker's in-memory counter and is read without waiting for queued adds.
        if (!force && !immediatelyFlush) {
            long pendingEventCount = bigQueryWorker.getPendingEventCount();
            if (pendingEventCount < MIN_PENDING_EVENTS_TO_SEND) {
                Logger.debug(TAG, "Won't send events to backend. Not enough events: %s/%s", pendingEventCount, MIN_PENDING_EVENTS_TO_SEND);
                return false;
            }
        }

        // Returns true once the send is queued; the actual result arrives later through
        // onEventsSent.
        bigQueryWorker.postSendEvents(onEventsSent, context);
        return true;
    }

    /**
     * Forwards to the worker, which stores these URLs ahead of the default hosts.
     */
    public void setEventUrl(Context context, List<String> urls) {
        bigQueryWorker.setEventUrl(context, urls);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
