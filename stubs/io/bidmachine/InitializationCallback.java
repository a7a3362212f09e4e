// Part of the BidMachine SDK stand-in (io.bidmachine): told when BidMachine.initialize has started the SDK.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
