/*
 * Action that hands the selector's current adUnits to listener.onAdUnitLoaded: invoke builds a
 * fresh copy with the same listener and selector through create and runs it directly, returning
 * K_2.a.
 */
package ad.selection;

import Ip.K_2;

import com.ixtenix.inventory.api.core.AdUnits;

import nq.J_2;

public final class NotifyAdUnitsAction extends Qp.i_2 implements aq.g_2 {
    public final AdUnitSelector selector;
    public final AdUnitListener listener;

    /**
     * Takes listener before selector, the reverse of the field declaration order.
     */
    public NotifyAdUnitsAction(AdUnitListener listener, AdUnitSelector selector, Op.d_2 continuation) {
        super(2, continuation);
        this.listener = listener;
        this.selector = selector;
    }

    @Override
    public final Op.d_2 create(Object value, Op.d_2 continuation) {
        return new NotifyAdUnitsAction(listener, selector, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // scope must be a J_2 and continuation an Op.d_2, or the casts throw.
        NotifyAdUnitsAction action = (NotifyAdUnitsAction) create((J_2) scope, (Op.d_2) continuation);
        K_2 unit = K_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Pp.a_2 suspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(value);
        // adUnits is read when the action runs, not when it is built, so the listener sees the
        // selector's value at that moment.
        AdUnits adUnits = selector.adUnits;
        listener.onAdUnitLoaded(adUnits);
        return K_2.a;
    }
}
