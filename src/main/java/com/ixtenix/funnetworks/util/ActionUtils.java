/*
 * Opens links and launches sharing intents for an activity. openByUri shows a non-cancelable
 * spinner, then tries three routes in order on the QueueDispatcher background thread. First it
 * tries a redirectUrl query parameter with a custom scheme. Next it follows server redirects for
 * listed hosts and checks whether the result has a custom scheme. Last it uses a plain VIEW
 * intent. Custom schemes either become a text message or are handed to FunNetworks on the UI
 * thread. The email and message helpers build SEND or VIEW intents and start them for a result
 * with the caller's request code.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Telephony;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.ixtenix.funnetworks.FunNetworks;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;

import java.io.File;
import java.util.ArrayList;

public class ActionUtils {

    private static final String TAG = ActionUtils.class.getName();

    /**
     * Follows server redirects for hosts in the comma-separated list from FunNetworks.getHplList.
     * An entry matches when it contains the uri's host as a substring, so entry "cdn.a.b" matches
     * host "a.b". On a match it fetches the uri and, if a Location header comes back, recurses on
     * that target with count + 1. Count starts at 0, so at most five fetches happen (counts 0 to
     * 4) before the last uri is returned as is.
     */
    private static Uri handleInternally(Uri uri, int count, Context context) {
        String hplList = FunNetworks.getHplList(context);
        for (String hpl : hplList.split(",")) {
            // Uris containing o7noredirectinapp are never fetched. If a matching entry yields no
            // Location header, the loop goes on, and a later matching entry fetches the same uri
            // again.
            if (uri.getHost() != null && hpl.contains(uri.getHost()) && !uri.toString().contains("o7noredirectinapp") && count < 5) { //we've put a limit on redirects
                try {
                    Logger.debug(TAG, "Calling O7 redirect #%d: %s", count, uri);
                    MyHttpResponse response = RESTClient.getResponse(uri.toString(), false);
                    String headerLocation = response.getHeaderLocation();
                    // Only the Location header is needed, so the connection is closed before
                    // recursing to the next hop.
                    response.closeConnection();
                    if (headerLocation != null) {
                        Uri redirectUri = Uri.parse(headerLocation);
                        Logger.debug(TAG, "Got O7 redirect location: %s", redirectUri);
                        return handleInternally(redirectUri, count + 1, context);
                    }
                } catch (Exception e) {
                    Logger.warning(TAG, "Exception while resolving uri %s", uri, e);
                    // On any failure the uri reached so far is returned, which may already be a
                    // redirect target rather than the caller's uri.
                    return uri;
                }
            }
        }
        Logger.debug(TAG, "Not a O7 redirect or limit reached: %s", uri);
        return uri;
    }

    /**
     * @param activity Activity for starting the intent with activity result
     * @param uri      uri which will be opened with action view
     * @return always ActionOpenType.NORMAL; the uri is opened in the background
     */
    public static ActionOpenType openByUri(final Activity activity, final Uri uri) {
        // Request code -1 is passed through; Android treats a negative request code as not wanting
        // a result.
        return openByUri(activity, uri, -1);
    }

    /**
     * @param activity    Activity for starting the intent with activity result
     * @param uri         uri which will be opened with action view
     * @param requestCode intent request code
     * @return always ActionOpenType.NORMAL; the uri is opened in the background
     */
    public static ActionOpenType openByUri(final Activity activity, final Uri uri, int requestCode) {
        return openByUri(activity, uri, null, null, requestCode);
    }

    /**
     * @param activity      Activity for starting the intent with activity result
     * @param uri           uri which will be opened with action view
     * @param intentCallback callback that allows modifying intent before it's started
     * @param chooserTitle  title of the chooser dialog shown if the intent can't be started directly
     * @param requestCode   intent request code
     * @return always ActionOpenType.NORMAL; the uri is opened in the background
     */
    public static ActionOpenType openByUri(final Activity activity, final Uri uri, final IntentCallback intentCallback, final String chooserTitle, final int requestCode) {
        // The spinner is shown on the calling thread. Show failures are ignored so that the uri is
        // still processed.
        final ImmersiveDialog progress = new ImmersiveDialog(activity);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ProgressBar spinner = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setContentView(spinner);
        progress.setCancelable(false);
        progress.setOwnerActivity(activity);
        try{ progress.show(); } catch (Exception e) {}
        // Processing runs on the single QueueDispatcher thread, so calls are handled one after
        // another. Every branch below dismisses the spinner, including the exception path.
        QueueDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A redirectUrl parameter with a custom scheme ends processing here. One with
                    // a plain scheme returns NORMAL, and then the original uri, not the
                    // redirectUrl, is resolved and opened below.
                    ActionOpenType redirectParamOpenType = openNewsOrAddByRedirectUri(activity, uri, chooserTitle, requestCode);
                    if (redirectParamOpenType == ActionOpenType.NORMAL) {
                        Uri resolvedUri = handleInternally(uri, 0, activity);
                        ActionOpenType resolvedUriOpenType = openRedirectUri(activity, resolvedUri, chooserTitle, requestCode);
                        if (resolvedUriOpenType == ActionOpenType.NORMAL) {
                            try{ progress.dismiss(); } catch (Exception e) {}
                            Intent intent = new Intent(Intent.ACTION_VIEW, resolvedUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            if (intentCallback != null) {
                                // Runs after the flag is added, so the callback sees the intent in
                                // its final form and can still change it.
                                intentCallback.setProperties(intent);
                            }
                            try {
                                activity.startActivityForResult(intent, requestCode);
                            } catch (Exception e) {
                                // If no activity takes the intent directly, the same intent is
                                // started again wrapped in a chooser with the given title.
                                activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
                            }
                        }else{
                            try{ progress.dismiss(); } catch (Exception e) {}
                        }
                    }else{
                        try{ progress.dismiss(); } catch (Exception e) {}
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    try{ progress.dismiss(); } catch (Exception e1) {}
                }
            }
        }
        );


        // Returned before the background work finishes, so callers cannot learn which route was
        // taken.
        return ActionOpenType.NORMAL;
    }

    /**
     * Checks if uri contains key "redirectUrl" and opens redirectUrl.
     *
     * @return Action Open Type Object
     */
    private static ActionOpenType openNewsOrAddByRedirectUri(final Activity activity, final Uri uri, final String chooserTitle, int requestCode) {
        String redirectUriString = uri.getQueryParameter("redirectUrl");
        if (redirectUriString == null) {
            return ActionOpenType.NORMAL;
        } else {
            // The value is parsed as a uri of its own; only the three custom schemes handled by
            // openRedirectUri give a non-NORMAL result.
            return openRedirectUri(activity, Uri.parse(redirectUriString), chooserTitle, requestCode);
        }
    }
/*
   This method gets o7msg://, o7wardrobe:// or o7talkingapp:// and opens it.
   Returns action open type for specified url
 */
    private static ActionOpenType openRedirectUri(final Activity activity, final Uri uri, final String chooserTitle, int requestCode) {
        String scheme = uri.getScheme();
        // The scheme comparison is case-sensitive, so for example O7MSG is treated as a plain
        // link.
        if (scheme != null && (scheme.equals("o7msg") || scheme.equals("o7wardrobe") || scheme.equals("o7talkingapp"))) {
            String o7Url = uri.toString();
            ActionOpenType actionOpenTypeReturnValue = ActionOpenType.NORMAL;
            String decodedMsg;
            if (scheme.equals("o7msg")) {
                decodedMsg = o7Url.replaceFirst(scheme + "://", "");
                sendViaTextMessage(activity, Uri.decode(decodedMsg), chooserTitle, requestCode);
                actionOpenTypeReturnValue = ActionOpenType.O7MSG;
            } else if (scheme.equals("o7wardrobe")) {
                // The full uri, scheme included, is passed on. When called from openByUri this
                // runs on the background queue, so the runnable is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FunNetworks.openItemThroughLink(o7Url);
                    }
                });
                actionOpenTypeReturnValue = ActionOpenType.O7WARDROBE;
            } else if (scheme.equals("o7talkingapp")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FunNetworks.openTalkingAppLink(o7Url);
                    }
                });
                actionOpenTypeReturnValue = ActionOpenType.O7TALKINGAPP;
            }
            return actionOpenTypeReturnValue;
        } else {
            return ActionOpenType.NORMAL;
        }
    }

    public static void sendEmailWithFileAttachments(Activity activity, String email, String subject, String text, File[] fileAttachments, int requestCode) {
        String intentAction;
        // More than one attachment uses SEND_MULTIPLE; one attachment or none uses plain SEND.
        if (fileAttachments.length > 1) {
            intentAction = Intent.ACTION_SEND_MULTIPLE;
        } else {
            intentAction = Intent.ACTION_SEND;
        }
        Intent intent = new Intent(intentAction);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final ArrayList<Uri> fileUris = new ArrayList<>();
        // Files that do not exist are logged and skipped, so fileUris can be shorter than the
        // array. The remaining files become FileProvider content uris that the receiving app can
        // read through the grant flag set above.
        if (fileAttachments != null && fileAttachments.length > 0) {
            for (File file : fileAttachments) {
                if (file.exists()) {
                    Uri fileReference = FileProvider.getUriForFile(activity, FunnetworkFileProvider.getFileProviderAuth(activity), file);
                    fileUris.add(fileReference);
                } else {
                    Logger.debug(TAG, "#Logs: No file found: %s", file);
                }
            }
        }
        // Exactly one attachment goes in as a single stream extra. Any other count, zero included,
        // gets a list extra, which may be empty.
        if (fileAttachments.length == 1) {
            // the single attachment may have been skipped as missing
            if (!fileUris.isEmpty()) {
                intent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
            }
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        }
        intent.setType("text/plain");
        activity.startActivityForResult(Intent.createChooser(intent, "Share to:"), requestCode);
    }

    public static void sendViaEmail(Activity activity, String email, String subject, String text, int requestCode) {
        // Subject and body are percent-encoded ("a b" becomes "a%20b"), while the address is
        // inserted as given.
        Uri uri = Uri.parse("mailto:" + email + "?subject=" + Uri.encode(subject)
                + "&body=" + Uri.encode(text));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void sendViaMessage(Activity activity, final String realText, final Uri uri, final String outputFileType, String chooserTitle, int requestCode) {

        // A null text throws here, before any intent is built or started.
        final String text = Preconditions.checkNotNull(realText);

        try {
            Intent intent = (new Intent(Intent.ACTION_SEND));
            // Targets the default SMS app when one is set. If starting that intent throws, the
            // catch block builds the same intent without a package.
            String packageName = Telephony.Sms.getDefaultSmsPackage(activity);
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setType(outputFileType);
            // The text is set under both sms_body and EXTRA_TEXT, so a receiver can read either
            // one.
            intent.putExtra("sms_body", text);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            Logger.debug(TAG, "Sending message with default sms app");
            activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);

        } catch (Exception e) {

            Intent intent = (new Intent(Intent.ACTION_SEND));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setType(outputFileType);
            intent.putExtra("sms_body", text);

            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            Logger.debug(TAG, "Sending message at generic try with chooser");
            activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);

        }
    }

    public static void sendViaTextMessage(Activity activity, String text, String chooserTitle, int requestCode) {
        // Sends a text-only message with this MIME type and no attachment.
        String outputFileType = "vnd.android-dir/mms-sms";
        sendViaMessage(activity, text, null, outputFileType, chooserTitle, requestCode);
    }

    public static void sendViaVideoMessage(Activity activity, String text, Uri videoUri, String outputFileType, String chooserTitle, int requestCode) {
        // The caller supplies both the video uri, used as the stream extra, and its MIME type.
        sendViaMessage(activity, text, videoUri, outputFileType, chooserTitle, requestCode);
    }

}
