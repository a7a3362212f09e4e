/*
 * Fires a creative's impression links through RtbFetcher on the given executor, with this object
 * as the callback for the outcomes. A completed response is only closed; failures and timeouts are
 * ignored.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.creative;

import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbFetcher;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorCallback;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorServiceContext;

import java.util.List;

import okhttp3.Response;

/** Calls a shown creative's impression links. */
public class ImpressionTracking implements TaskExecutorCallback<Response> {
    private final RtbFetcher rtbFetcher;
    private final TaskExecutorService taskExecutorService;

    public ImpressionTracking(RtbFetcher rtbFetcher, TaskExecutorService taskExecutorService) {
        this.rtbFetcher = rtbFetcher;
        this.taskExecutorService = taskExecutorService;
    }

    public void triggerImpressions(List<String> impressionLinks) {
        // A null list sends nothing, while an empty list is still passed on to the fetcher.
        if (impressionLinks != null) {
            rtbFetcher.callImpressions(impressionLinks, this, taskExecutorService);
        }
    }

    @Override
    public void onComplete(Response response, TaskExecutorServiceContext context) {
        // Closing releases the HTTP response's body and connection; the body itself is never read.
        response.close();
    }

    @Override
    public void onFailure(Throwable throwable, TaskExecutorServiceContext context) {
    }

    @Override
    public void onTimeout(TaskExecutorServiceContext context) {
    }
}
