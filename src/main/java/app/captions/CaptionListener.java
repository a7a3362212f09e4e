/*
 * Receives the loader's result for one caption request. A success passes the response string to
 * the controller's parseVtt. An error clears the controller's cues and resets its display.
 */
package app.captions;

import loader.ErrorCallback;
import loader.ListenerEntry;
import loader.SuccessCallback;

import java.util.ArrayList;

public final class CaptionListener implements ErrorCallback, SuccessCallback {
    public final CaptionController controller;

    public CaptionListener(final CaptionController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(final Object response) {
        String response2 = (String) response;
        controller.parseVtt(response2);
    }

    @Override
    public void onError(final ListenerEntry error) {
        error.getLocalizedMessage();
        controller.cues.l(new ArrayList<>());
        controller.reset();
    }
}
