package com.ixtenix.funnetworks.exceptions;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the stack trace of the last crash and asks whether to send it by e-mail with the logs. The
 * stack trace files are deleted either way, so it is asked once.
 */
public class StackTraceDialog {
    static final int SEND_LOGS_REQUEST_CODE = 7007;

    private final AlertDialog dialog;

    public StackTraceDialog(Activity activity, String stackTrace, TopExceptionHandler handler) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Error report")
                .setMessage(stackTrace)
                .setPositiveButton("Send", (d, which) -> {
                    handler.deleteAllStackTraceFile();
                    handler.continueSendingError(true, stackTrace, SEND_LOGS_REQUEST_CODE);
                })
                .setNegativeButton("Close", (d, which) -> handler.deleteAllStackTraceFile())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
