/*
 * Confirmation dialog for a pending user-support message. Cancel just dismisses it. Confirm
 * appends the common USER_SUPPORT query parameters to the given url, closes this dialog, and shows
 * that url in a web view dialog that shares the same state callback.
 */
package com.ixtenix.funnetworks.usersupport;

import android.app.Activity;
import android.view.Window;
import android.widget.Button;

import com.ixtenix.funnetworks.NativeDialog;
import com.ixtenix.funnetworks.NativeDialogStateChangedCallback;
import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.signature.SignatureType;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.webview.WebviewDialog;

public class UserSupportMessagePendingDialog extends NativeDialog {

    private NativeDialogStateChangedCallback callback;
    private String url;

    UserSupportMessagePendingDialog(Activity activity, String url, NativeDialogStateChangedCallback callback) {
        super(activity, android.R.style.Theme_Material_Light_Dialog, callback);
        // Window features must be requested before setContentView, which setup calls next.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callback = callback;
        this.url = url;
        setup(activity);
    }

    public void setup(Activity activity) {
        setContentView(R.layout.user_support_popup);
        Button cancelButton = (Button) findViewById(R.id.o7_user_support_cancel_button);
        Button confirmButton = (Button) findViewById(R.id.o7_user_support_confirmation_button);
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> {
            final WebviewDialog dialog = new WebviewDialog(activity, callback, false);
            // Appends to the stored field, so each confirm click adds the parameters again.
            url += RESTClient.getCommonQueryParams(activity, SignatureType.USER_SUPPORT);
            Logger.debug(UserSupportController.TAG, "showPendingMessage: %s", url);
            dismiss();
            dialog.loadUrl(url);
            dialog.show();
        });
    }
}
