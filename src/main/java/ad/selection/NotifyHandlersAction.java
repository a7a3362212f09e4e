/*
 * Action that calls each AdLoadHandler in handlers, in list order, with the shared AdLoadConfig,
 * that config's placement and the handler's zero-based position. invoke creates a copy over the
 * same list, config and activity through create and runs it at once, returning K_2.a.
 */
package ad.selection;

import Ip.K_2;

import ads.handlers.AdLoadHandler;
import ads.load.AdLoadConfig;

import nq.J_2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotifyHandlersAction extends Qp.i_2 implements aq.g_2 {
    public final AdLoadConfig context;
    public final ArrayList handlers;
    public final Activity activity;

    public NotifyHandlersAction(ArrayList handlers, AdLoadConfig context, Activity activity, Op.d_2 continuation) {
        super(2, continuation);
        this.handlers = handlers;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final Op.d_2 create(Object obj, Op.d_2 continuation) {
        // obj is ignored; the copy shares the same handlers list, so later changes to that list
        // are seen by the copy.
        AdLoadConfig context = this.context;
        Activity activity = this.activity;
        return new NotifyHandlersAction(this.handlers, context, activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NotifyHandlersAction action = (NotifyHandlersAction) create((J_2) obj, (Op.d_2) obj2);
        K_2 unit = K_2.a;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Pp.a_2 suspended = Pp.a_2.COROUTINE_SUSPENDED;
        lr.b_2.P(value);
        // Positions count from 0; for handlers [a, b, c], a gets 0, b gets 1 and c gets 2.
        Iterator iterator = handlers.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object element = iterator.next();
            int nextIndex = index + 1;
            // The index goes negative only after int overflow; then
            // androidx.media3.common.audio.d_2.c0() is called and throw null raises a
            // NullPointerException.
            if (index < 0) {
                androidx.media3.common.audio.d_2.c0();
                throw null;
            }
            // A non-AdLoadHandler element throws ClassCastException, and handlers after it are not
            // called.
            AdLoadHandler handler = (AdLoadHandler) element;
            AdLoadConfig loadConfig = context;
            // placement is read from the config again for each handler rather than once before the
            // loop.
            handler.handle(loadConfig, loadConfig.placement, index);
            index = nextIndex;
        }
        return K_2.a;
    }
}
