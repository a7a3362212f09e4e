// Part of the Mintegral SDK stand-in (com.mbridge.msdk).
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
