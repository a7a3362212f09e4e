/*
 * Contract for adapters that expose a creative session and build an ad result through a Kotlin
 * Continuation.
 */
package rtb.adapter;

import ads.banner.CreativeApi;

import android.app.Activity;

import kotlin.coroutines.Continuation;

public interface RtbAdRenderer {
    CreativeApi getAdSession();

    Object createAdResult(Activity activity, Continuation continuation);
}
