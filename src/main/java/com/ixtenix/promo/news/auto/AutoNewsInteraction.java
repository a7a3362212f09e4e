/*
 * Hooks the auto-news manager into the open and close steps of a news interaction, adding to each
 * base-class step and returning the base result unchanged. Opening records the shown state and the
 * creative's timestamp, and closing sets ready back to false.
 */
package com.ixtenix.promo.news.auto;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsInteraction;

import java.util.Date;

public class AutoNewsInteraction extends NewsInteraction {

    @Override
    public boolean closed(NewsContext context) {
        boolean wasNewsOpen = super.closed(context);

        // Reset news ready
        AutoNewsManager anm = (AutoNewsManager) getNewsManager();
        // Runs after the base close, so the ready flag is set to false whether or not news was
        // open.
        anm.setNewsReady(context, false, true);

        return wasNewsOpen;
    }

    @Override
    public void dumpAllStatus() {
        AutoNewsManager anm = (AutoNewsManager) getNewsManager();

        Logger.info(TAG, "Auto news pending=%b, ready=%b, lastShownSessionId=%d, lastShownTime=%s",
                anm.isNewsPending(), anm.isNewsReady(), anm.getLastNewsShownSessionId(), anm.getLastNewsShownTime());

        super.dumpAllStatus();
    }

    @Override
    public boolean opened(NewsContext context) {
        boolean wasNewsOpenable = super.opened(context);

        // Get news timestamp
        Date tsp = getUpcomingCreativeHandler(context).getCreativeData().getTimestamp();

        // Mark open data as used
        AutoNewsManager anm = (AutoNewsManager) getNewsManager();
        // Shown is recorded before the time is stored, and setLastNewsShownTime keeps only a
        // timestamp later than the one already stored.
        anm.setNewsShown(context, true);

        // Set last news shown time
        anm.setLastNewsShownTime(tsp);

        return wasNewsOpenable;
    }
}
