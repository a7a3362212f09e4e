// Stand-in for a Moloco SDK linear VAST renderer class under its scrambled name (the SDK is not served): [b] is the value it is ordered by.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

class a_2(@JvmField val b: Comparable<*>?)
