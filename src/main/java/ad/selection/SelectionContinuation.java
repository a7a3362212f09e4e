/*
 * Carries AdUnitSelector.select's saved selection, the resumed result and a state flag across
 * re-entries.
 */
package ad.selection;

import ads.load.AdNetworkInfo;

public final class SelectionContinuation extends Qp.c_2 {
    public AdNetworkInfo selection;
    public Object result;
    public final AdUnitSelector owner;
    public int state;

    public SelectionContinuation(AdUnitSelector owner, Qp.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Sets the top bit of state, then re-enters select on owner with a null argument and
        // itself.
        return this.owner.select(null, this);
    }
}
