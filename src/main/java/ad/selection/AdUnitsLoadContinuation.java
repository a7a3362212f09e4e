/*
 * Carries AdUnitSelector.runLoad's values across re-entries: retry count, selector, listener,
 * start time, ad units and activity, plus the resumed result and a state flag.
 */
package ad.selection;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdUnits;

public final class AdUnitsLoadContinuation extends Qp.c_2 {
    public int retryCount;
    public Object result;
    public final AdUnitSelector owner;
    public int state;
    public AdUnitSelector selector;
    public AdUnitListener listener;
    public long startTime;
    public AdUnits adUnits;
    public Activity activity;

    public AdUnitsLoadContinuation(AdUnitSelector owner, Qp.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Sets the top bit of state, then re-enters the static runLoad with owner, null inputs and
        // itself as the last argument.
        return AdUnitSelector.runLoad(this.owner, null, null, null, this);
    }
}
