/*
 * Reports timing and count metrics about a shown ad to the session's base URL under
 * /sdk/performance. MetricTimer fields hold start times. Each timed report stops one with the
 * current time, wraps the value and the identifiers from createEvent in a ReportingEvent, and
 * passes it to sendMetrics. sendMetrics turns the event's codes into name and type strings, builds
 * a JSON body and headers, and posts them through a NetworkClient created with the reporter's
 * single-thread executor. Each report passes config both to createEvent and to sendMetrics.
 */
package metrics;

import app.common.SharedHolder;
import app.util2.CommonUtils;

import com.ironsource.Eh_2;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.PaidEventListenerWrapper;

import metrics.device.ConnectionType;
import metrics.device.SdkUtils;
import metrics.model.MetricTimer;
import metrics.model.ReportingEvent;
import metrics.model.ReportingIdentifiers;

import network.NetworkClient;

import org.json.JSONObject;

import session.DefaultSession;
import session.Session;

import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.lib.samodelspace.saad.SACreative;
import tv.superawesome.lib.samodelspace.saad.SACreativeFormat;

public final class MetricsReporter {
    /**
     * Every timer starts as MetricTimer(0). A startTime of 0 means not started, and the timed
     * reports send nothing in that case.
     */
    public final MetricTimer closeTimer;
    public final MetricTimer dwellTimer;
    public final MetricTimer loadTimer;
    public final MetricTimer renderTimer;
    /**
     * Created once per reporter and given to each NetworkClient that sendMetrics creates.
     */
    public final ExecutorService executor;
    public Session config;

    public MetricsReporter() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        this.closeTimer = new MetricTimer(0);
        this.dwellTimer = new MetricTimer(0);
        this.loadTimer = new MetricTimer(0);
        this.renderTimer = new MetricTimer(0);
        this.executor = service;
    }

    /**
     * Combines four values read from the ad and its creative with the session's version and the
     * connection type found from the session's context. The session must be a DefaultSession, or
     * the cast throws.
     */
    public static ReportingIdentifiers createEvent(SAAd saAd, Session session) {
        SACreative creative;
        DefaultSession defaultSession;
        return new ReportingIdentifiers(saAd.g, saAd.e, (creative = saAd.s).a, creative.d, (defaultSession = (DefaultSession) session).version, SdkUtils.getConnectionType(defaultSession.context));
    }

    public final void sendMetrics(ReportingEvent event, Session session) {
        // Without a session there is no base URL or user agent, so nothing is sent.
        if (session == null) {
            return;
        }
        // holder carries the session and the client together, so the listener built below receives
        // both alongside the JSON body.
        SharedHolder holder = new SharedHolder(7, false);
        holder.first = session;
        holder.second = new NetworkClient(this.executor, 15000);
        String tags = null;
        try {
            // Each identifier becomes a string except format, which is passed as a creative
            // format, and connectionType, which is sent as its ordinal; for example, the third
            // constant becomes "2".
            ReportingIdentifiers identifiers = (ReportingIdentifiers) event.identifiers;
            tags = SdkUtils.encode(CommonUtils.jsonOf("placementId", String.valueOf(identifiers.placementId), "lineItemId", String.valueOf(identifiers.lineItemId), "creativeId",
                    String.valueOf(identifiers.creativeId), "format", (SACreativeFormat) identifiers.format, "sdkVersion", (String) identifiers.sdkVersion, "connectionType",
                    String.valueOf(((ConnectionType) identifiers.connectionType).ordinal())));
        }
        catch (NullPointerException nullPointerException) {
            // the metric is sent without tags
        }
        JSONObject json;
        try {
            Long value = (Long) event.value;
            String string;
            // An unknown code reaches throw null, which throws NullPointerException. The catch
            // below then replaces the body with an empty JSONObject, and the post still happens.
            // For example, code 4 gives the dwell-time name.
            switch (event.metricName) {
                case 1: {
                    string = "sa.ad.sdk.close.button.press.time.android";
                    break;
                }
                case 2: {
                    string = "sa.ad.sdk.performance.fallback.close.shown.android";
                    break;
                }
                case 3: {
                    string = "sa.ad.sdk.performance.freeze.fallback.shown.android";
                    break;
                }
                case 4: {
                    string = "sa.ad.sdk.dwell.time.android";
                    break;
                }
                case 5: {
                    string = "sa.ad.sdk.performance.load.time.android";
                    break;
                }
                case 6: {
                    string = "sa.ad.sdk.performance.render.time.android";
                    break;
                }
                default: {
                    throw null;
                }
            }
            String string2;
            // Codes run from 1 for gauge to 7 for timing. Any other value takes the same
            // empty-body path as an unknown name.
            switch (event.metricType) {
                case 7: {
                    string2 = "timing";
                    break;
                }
                case 6: {
                    string2 = "incrementBy";
                    break;
                }
                case 5: {
                    string2 = "histogram";
                    break;
                }
                case 4: {
                    string2 = "decrement";
                    break;
                }
                case 3: {
                    string2 = "decrementBy";
                    break;
                }
                case 2: {
                    string2 = "increment";
                    break;
                }
                case 1: {
                    string2 = "gauge";
                    break;
                }
                default: {
                    throw null;
                }
            }
            json = CommonUtils.jsonOf("value", value, "metricName", string, "metricType", string2, "metricTags", tags);
        }
        catch (Exception exception) {
            json = new JSONObject();
        }
        StringBuilder builder = new StringBuilder();
        String baseUrl = null;
        try {
            baseUrl = ((DefaultSession) (Session) holder.first).baseUrl;
        }
        catch (Exception exception) {
            // the base URL stays unset
        }
        // url is produced from the builder, the base URL and the fixed performance path. The base
        // URL stays null when the session is not a DefaultSession.
        String url = Eh_2.o(builder, baseUrl, "/sdk/performance");
        Session current = (Session) holder.first;
        // Content-Type is JSON on both paths; User-Agent is added from the session.
        JSONObject headers = current != null ? CommonUtils.jsonOf("Content-Type", "application/json", "User-Agent", ((DefaultSession) current).userAgent)
                : CommonUtils.jsonOf("Content-Type", "application/json");
        // The listener is built with the holder and the same JSON body that is posted.
        PaidEventListenerWrapper listener = new PaidEventListenerWrapper(1, holder, json);
        ((NetworkClient) holder.second).post(url, json, headers, listener);
    }

    public final void reportFallbackClose(SAAd ad) {
        // Sends the constant value 1 with codes 2 and 2 and, unlike the timed reports, checks no
        // timer.
        this.sendMetrics(new ReportingEvent(Long.valueOf(1L), 2, 2, MetricsReporter.createEvent(ad, this.config)), this.config);
    }

    /**
     * Reads dwellTimer. It returns without sending if that timer was never started.
     */
    public final void reportDwellTime(SAAd ad) {
        MetricTimer metricTimer = this.dwellTimer;
        if (metricTimer.startTime == 0L) {
            return;
        }
        // now is wall-clock milliseconds since the epoch, and the reported value is whatever stop
        // returns for it.
        long now = new Date().getTime();
        this.sendMetrics(new ReportingEvent(metricTimer.stop(Long.valueOf(now)), 4, 1, MetricsReporter.createEvent(ad, this.config)), this.config);
    }

    public final void reportLoadTime(SAAd ad) {
        MetricTimer metricTimer = this.loadTimer;
        if (metricTimer.startTime == 0L) {
            return;
        }
        // Same steps as reportDwellTime, but for loadTimer with codes 5 and 1.
        long now = new Date().getTime();
        this.sendMetrics(new ReportingEvent(metricTimer.stop(Long.valueOf(now)), 5, 1, MetricsReporter.createEvent(ad, this.config)), this.config);
    }

    public final void reportRenderTime(SAAd ad) {
        MetricTimer metricTimer = this.renderTimer;
        if (metricTimer.startTime == 0L) {
            return;
        }
        // Same steps again, for renderTimer with codes 6 and 1.
        long now = new Date().getTime();
        this.sendMetrics(new ReportingEvent(metricTimer.stop(Long.valueOf(now)), 6, 1, MetricsReporter.createEvent(ad, this.config)), this.config);
    }
}
