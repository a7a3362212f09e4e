package com.ixtenix.funnetworks.exceptions;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the last crash's stack trace in test builds: "Send" mails it with the logs, "Close" drops
 * it. Either way the stored trace is deleted.
 */
class StackTraceDialog extends AlertDialog {
    private static final int SEND_LOGS_REQUEST = 7007;

    StackTraceDialog(Activity activity, String stackTrace, TopExceptionHandler handler) {
        super(activity);
        setTitle("Crash");
        setMessage(stackTrace);
        setButton(BUTTON_POSITIVE, "Send", (dialog, which) -> handler.continueSendingError(true, stackTrace, SEND_LOGS_REQUEST));
        setButton(BUTTON_NEGATIVE, "Close", (dialog, which) -> { });
        setOnDismissListener(dialog -> handler.deleteAllStackTraceFile());
    }
}
