/*
 * On resume, stores the result and sets label's sign bit to mark a resumption. It then calls the
 * owner's findLanviTecAd again with a null first argument and this object. L$0 keeps a
 * LanviTecAdUnit across the suspension.
 */
package ads.hub;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit;

// Continuation state for LanviTecLookup.findLanviTecAd.
public final class AdUnitLoadContinuation extends ContinuationImpl {
    public LanviTecAdUnit L$0;
    public Object result;
    public int label;
    public final LanviTecLookup owner;

    public AdUnitLoadContinuation(LanviTecLookup lanviTecLookup, ContinuationImpl continuation) {
        super(continuation);
        this.owner = lanviTecLookup;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.findLanviTecAd(null, this);
    }
}
