// Part of the stand-in for the BidMachine SDK (not served): the callback of an ad's process, which
// io.bidmachine.ProcessCallbackInvoker tells one event at a time.
package io.bidmachine;

public interface AdProcessCallback {
    void processClosed();

    void processDestroy();

    void processExpired();

    void processFillAd();

    void processFinished();

    void processLoadSuccess();

    void processShown();
}
