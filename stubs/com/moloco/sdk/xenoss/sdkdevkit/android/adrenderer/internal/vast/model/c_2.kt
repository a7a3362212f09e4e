// Stand-in for a Moloco SDK VAST model class under its scrambled name (the SDK is not served): [a] is the value it is ordered by.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model

class c_2(@JvmField val a: Comparable<*>?)
