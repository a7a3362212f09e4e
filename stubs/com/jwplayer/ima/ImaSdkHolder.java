// Part of the stand-in for the JW Player SDK (not served): the holder of the SDK's IMA instance, which
// the IMA lifecycle observer clears on destroy.
package com.jwplayer.ima;

public class ImaSdkHolder {
    public static ImaSdkHolder instance;
}
