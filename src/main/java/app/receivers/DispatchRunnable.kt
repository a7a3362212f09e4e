/*
 * Packs one deferred call into a Runnable: kind picks the branch, target is the object acted on,
 * arg is an integer handed along and payload is the second argument. Each branch casts target and
 * payload to the types it expects, so a wrong pairing fails with ClassCastException only when
 * run() executes, not when the object is built. Branches 0, 1 and 14 share one pattern over a
 * listener set, and branch 12 reads and updates several maps of the result registry it is given;
 * most other branches forward to a single call.
 */
package app.receivers

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.os.Bundle
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import bridge.PlayerProvider
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.inmobi.media.bj_2
import com.inmobi.media.e2_2
import com.inmobi.media.va_2
import com.inmobi.media.xi_2
import com.kpadplayer.sdk.ads.internal.html_view.HtmlViewWrapper
import com.ixtenix.felis.MainActivity
import com.smaato.sdk.interstitial.view.InterstitialAdDelegate
import com.unity3d.ads.InitializationListener
import com.unity3d.services.core.properties.SdkProperties
import com.vungle.ads.internal.util.i_2
import com.vungle.ads.internal.util.j_2
import config.OptionsRegistry
import contracts.ResultPayload
import app.engine.EngineBridge
import holders.HostHolder
import host.HostResultRegistry
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import listeners.ListenerCallback
import listeners.ListenerHolder
import navigation.Destination
import navigation.Navigation
import org.json.JSONException
import org.json.JSONObject
import player.PlayerEvent
import player.PlayerListenerEntry
import results.CallbackEntry
import results.ResultCallback
import results.ResultRegistry
import app.navigation.NavigationHost
import screens.ResultHost
import web.PlayerWebView

class DispatchRunnable(
  val target: Any,
  val arg: Int,
  val payload: Any,
  val kind: Int
) : Runnable {

  /**
   * Takes payload before arg so callers can pass either order; both constructors fill the same
   * four fields.
   */
  constructor(target: Any, payload: Any, arg: Int, kind: Int) : this(target, arg, payload, kind)

  override fun run() {
    when (kind) {
      0 -> {
        // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed inside
        // invoke do not disturb this loop.
        val listeners = target as CopyOnWriteArraySet<ListenerEntry>
        for (entry in listeners) {
          if (!entry.released) {
            // An arg of -1 means no flag is recorded, but the listener is still marked pending and
            // invoked.
            if (arg != -1) {
              entry.flags.add(arg)
            }
            entry.pending = true
            val action = payload as PurchaseStorage
            action.invoke(entry.listener)
          }
        }
      }
      1 -> {
        val listeners = target as CopyOnWriteArraySet<ListenerHolder>
        for (entry in listeners) {
          if (!entry.released) {
            if (arg != -1) {
              entry.flags.add(arg)
            }
            entry.pending = true
            val action = payload as ListenerCallback
            action.invoke(entry.listener)
          }
        }
      }
      2 -> {
        val optionsJson = payload as String
        val result = target as OptionsRegistry
        val arr = result.keys
        // arg indexes both keys and keyNames, so it must be in range for both arrays or an index
        // exception is thrown.
        val name = arr[arg]
        val callbackArr = result.keyNames
        val callback = callbackArr[arg]
        val declared = OptionsRegistry.reservedNames
        declared.contains(callback)
        // Malformed JSON is printed and dropped, so nothing is stored for that name.
        try {
          val json = JSONObject(optionsJson)
          val parser = result.parser
          val created = parser.parse(name, json)
          result.store(name, created)
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      }
      3 -> {
        val provider = target as PlayerProvider
        val id = arg.toString()
        // The bridge name is built from arg, for example arg 3 gives "exoPlayerProvider3", so each
        // provider gets its own name on the web view.
        val name = "exoPlayerProvider$id"
        val webView = payload as PlayerWebView
        webView.addJavascriptInterface(provider, name)
      }
      4 -> {
        val bitmap = payload as Bitmap
        val callback = target as j_2
        i_2.a(callback, bitmap, arg)
      }
      5 -> {
        val activity = target as MainActivity
        val idMap = activity.stringPairs
        val key = payload as String
        // A key found in stringPairs navigates to that screen with arg; a missing key instead
        // tells the engine the dialog was cancelled.
        val selected = idMap[key] as String?
        if (selected != null) {
          val engine = Navigation.find(activity)
          val navHost = engine as NavigationHost
          val dest = Destination.Screen(selected, "Destination.DEFAULT_VALUE", true, false, arg)
          navHost.navigateTo(dest, null)
        } else {
          val bridge = activity.engineMessenger() as EngineBridge
          bridge.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
        }
      }
      6 -> {
        val bundle = payload as Bundle
        val listener = target as bj_2
        listener.onGreatestScrollPercentageIncreased(arg, bundle)
      }
      7 -> {
        val op = payload as DrmSessionEventListener
        DrmSessionEventListener.EventDispatcher.c(target as DrmSessionEventListener.EventDispatcher, op, arg)
      }
      8 -> {
        @Suppress("UNCHECKED_CAST")
        val ads = payload as Collection<Nothing>
        MaxAdPlacer.b(target as MaxAdPlacer, arg, ads)
      }
      9 -> {
        val url = payload as String
        HtmlViewWrapper.c(target as HtmlViewWrapper, arg, url)
      }
      10 -> {
        val activity = payload as Activity
        InterstitialAdDelegate.n(target as InterstitialAdDelegate, activity, arg)
      }
      11 -> {
        val errorMsg = payload as String
        val init = target as InitializationListener
        SdkProperties.d(init, arg, errorMsg)
      }
      12 -> {
        val resultObj = (payload as ResultPayload).value
        val launcher: ResultRegistry = target as HostResultRegistry
        // arg is the request code; a code with no key is ignored.
        val key = launcher.keysByCode[arg] as String?
        if (key != null) {
          val callbackPair = launcher.callbacks[key] as CallbackEntry?
          val holder = callbackPair
          // With no callback registered, the result is kept in parsedPendingResults and replaces any
          // raw copy of it.
          if (holder?.callback == null) {
            launcher.pendingResults.remove(key)
            launcher.parsedPendingResults[key] = resultObj
          } else {
            @Suppress("UNCHECKED_CAST")
            val dispatcher = holder.callback as ResultCallback<Any?>
            val pending = launcher.launchedKeys
            // Removing the key from launchedKeys before delivering means a result reaches the
            // callback only once, and a result for a key no longer there is dropped.
            if (pending.remove(key)) {
              dispatcher.onActivityResult(resultObj)
            }
          }
        }
      }
      13 -> {
        val ex = payload as IntentSender.SendIntentException
        val action = "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
        // The exception travels inside the Intent and is delivered with result code 0, which is
        // Activity.RESULT_CANCELED.
        val intent = Intent().setAction(action).putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex)
        val launcher = target as HostResultRegistry
        launcher.deliverResult(arg, 0, intent)
      }
      14 -> {
        val callbacks = target as CopyOnWriteArraySet<PlayerListenerEntry>
        for (entry in callbacks) {
          if (!entry.released) {
            if (arg != -1) {
              entry.flags.add(arg)
            }
            entry.pending = true
            val action = payload as PlayerEvent
            action.invoke(entry.listener)
          }
        }
      }
      15 -> {
        val obj = payload as Serializable
        val holder = target as HostHolder
        val host = holder.host as ResultHost
        host.onResult(arg, obj)
      }
      16 -> {
        val callback = payload as xi_2
        e2_2.a(target as e2_2, callback, arg)
      }
      else -> {
        // Every kind other than 0 to 16, including negative values, lands here.
        val callback = payload as va_2
        va_2.a(target as xi_2, callback, arg)
      }
    }
  }
}
