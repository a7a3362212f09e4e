/*
 * Fills in omitted arguments for RtbService.triggerRequest, then runs a TriggerRequestBlock on the
 * service's dispatcher through CoroutineLauncher.runIn.
 */
package rtb;

import com.ixtenix.felis.core.rtb.dto.RtbBodyData;
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit;

import async.CoroutineLauncher;

import coroutines.Continuation;

public abstract class TriggerRequestDefaults {
    // Bits 2 and 4 of the mask mark the body data and the extra argument as left out.
    public static Object triggerRequestWithDefaults(RtbService rtbService, LanviTecAdUnit lanviTecAdUnit, RtbBodyData rtbBodyData, String extra, Continuation continuation, int mask, Object handler) {
        // A non-null handler signals a super call with defaults, which this path rejects.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: triggerRequest");
        }
        // The ad unit has no default bit. For example, mask 6 nulls both the body and extra, while
        // mask 4 keeps the body and nulls only extra.
        RtbBodyData bodyData = (mask & 2) != 0 ? null : rtbBodyData;
        String extraValue = (mask & 4) != 0 ? null : extra;
        // The cast is unconditional, so any RtbService other than RtbServiceImpl throws
        // ClassCastException.
        RtbServiceImpl rtbServiceImpl = (RtbServiceImpl) rtbService;
        TriggerRequestBlock block = new TriggerRequestBlock(rtbServiceImpl, bodyData, lanviTecAdUnit, extraValue, null);
        return CoroutineLauncher.runIn(continuation, rtbServiceImpl.dispatcher, block);
    }
}
