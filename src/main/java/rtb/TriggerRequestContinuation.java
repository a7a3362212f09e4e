/*
 * Holds the suspended frame of RtbServiceImpl's triggerRequestWithBody. label records where to
 * resume, and the L$ fields keep local values across suspensions. On resume, invokeSuspend stores
 * the result and re-enters the method with null arguments, so the method must take its state from
 * this object.
 */
package rtb;

import com.ixtenix.felis.core.rtb.dto.RtbBodyData;
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit;

import ke.AdUnit;

import coroutines.Continuation;

import continuations.ContinuationImpl;

public final class TriggerRequestContinuation extends ContinuationImpl {
    public LanviTecAdUnit L$0;
    public RtbBodyData L$1;
    public AdUnit L$2;
    public LanviTecAdUnit L$3;
    public int label;
    public Object result;
    public final RtbServiceImpl this$0;

    public TriggerRequestContinuation(RtbServiceImpl rtbServiceImpl, Continuation continuation) {
        super(continuation);
        this.this$0 = rtbServiceImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as the resumption of an existing frame rather than
        // a fresh invocation.
        this.label |= Integer.MIN_VALUE;
        return RtbServiceImpl._access$triggerRequestWithBody(this.this$0, null, null, this);
    }
}
