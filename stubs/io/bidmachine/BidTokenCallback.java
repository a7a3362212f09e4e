// Part of the BidMachine SDK stand-in (io.bidmachine): receives the bid token of BidMachine.getBidToken.
package io.bidmachine;

public interface BidTokenCallback {
    void onCollected(String token);
}
