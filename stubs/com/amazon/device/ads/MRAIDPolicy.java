// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): who renders MRAID.
package com.amazon.device.ads;

public enum MRAIDPolicy { AUTO_DETECT, MOPUB, DFP, CUSTOM, NONE }
