// Part of the Vungle SDK stand-in (com.vungle.ads): how the start ends.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
