package com.ixtenix.funnetworks.exceptions;

import com.ixtenix.felis.errorreporting.FelisErrorReporting;

/** Reports an exception that the legacy code caught and survived. */
public final class NonFatalReporting {
    private NonFatalReporting() {
    }

    public static void postNonFatalException(Throwable e) {
        FelisErrorReporting.reportNonFatalError(e);
    }
}
