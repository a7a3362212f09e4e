/*
 * Carries AdUnitSelector.runSelection's values across re-entries while configs are walked: an
 * iterator and index, the current config, ad unit and selection, plus listener, activity,
 * selector, the resumed result and a state flag.
 */
package ad.selection;

import ads.load.AdNetworkInfo;
import ads.unit.AdUnitEntry;

import android.app.Activity;

import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig;

import java.util.Iterator;

public final class ConfigIterationContinuation extends Qp.c_2 {
    public int index;
    public Object result;
    public final AdUnitSelector owner;
    public int state;
    public AdUnitSelector selector;
    public AdUnitListener listener;
    public Activity activity;
    public AdNetworkInfo selection;
    public AdUnitEntry adUnit;
    public AdUnitConfig config;
    /**
     * Holding the iterator here lets the walk keep its position between re-entries instead of
     * restarting from the first config.
     */
    public Iterator iterator;

    public ConfigIterationContinuation(AdUnitSelector owner, Qp.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Sets the top bit of state, then re-enters the static runSelection with owner, two nulls
        // and itself.
        return AdUnitSelector.runSelection(owner, null, null, this);
    }
}
