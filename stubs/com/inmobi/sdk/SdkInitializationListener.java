// Part of the InMobi SDK stand-in (com.inmobi.sdk): the init result, null when it succeeded.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
