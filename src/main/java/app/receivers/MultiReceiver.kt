/*
 * Routes broadcasts to one of several handlers chosen by kind, casting target to the object that
 * branch works on. Many branches pass the work elsewhere, to an executor, a Handler or a coroutine
 * on the main dispatcher, instead of finishing it inside onReceive. Branch 0 and the private
 * networkType helper turn the current connection into a small integer code for a sink. The last
 * branch keeps a connected flag and restarts pending requests only when the connection comes back.
 */
package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.leanback.widget.E_2
import app.callback.IntentParser
import app.callback.RequestHandler
import com.bumptech.glide.i_2
import connectivity.ConnectivityWatcher
import core.PostingService
import core.RequestRestarter
import host.HostTask
import intents.IntentDispatcher
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.TaskRunnerHolder
import ads.mraid.MraidController
import player.PlayerTaskHolder
import registration.Registrar
import registration.RegistrarSettings
import registration.RegistrationCallback
import sync.NetworkSync
import sync.SyncLog
import sync.SyncManager
import app.task.TaskRunner
import text.matchesText
import ui.ReceiverController

class MultiReceiver(
  val target: Any,
  val kind: Int
) : BroadcastReceiver() {

  /**
   * A receiver built from a SyncManager always takes branch 7.
   */
  constructor(target: SyncManager) : this(target, 7)

  override fun onReceive(context: Context, intent: Intent) {
    when (kind) {
      0 -> {
        val streamer = target as NetworkStateSink
        val networkType = networkType(context)
        val sdkInt = Build.VERSION.SDK_INT
        // Only on Android S or newer with code 5 is a telephony callback registered and at once
        // unregistered; if that throws a RuntimeException, code 5 is reported directly instead.
        if (sdkInt >= Build.VERSION_CODES.S && networkType == 5) {
          try {
            val tm = context.getSystemService("phone") as TelephonyManager
            val callback = PreambleParser(streamer, 0)
            tm.registerTelephonyCallback(context.mainExecutor, callback)
            tm.unregisterTelephonyCallback(callback)
          } catch (e: RuntimeException) {
            NetworkStateSink.updateNetworkType(streamer, 5)
          }
        } else {
          NetworkStateSink.updateNetworkType(streamer, networkType)
        }
      }
      1 -> {
        val holder = target as TaskRunnerHolder
        val executor = holder.executor as Executor
        val task = ReceiverTask(8, this, context)
        executor.execute(task)
      }
      2 -> {
        // Skipping the sticky value replayed at registration means only broadcasts sent after
        // registering reach the handler.
        if (!isInitialStickyBroadcast) {
          val consumer = target as RequestHandler
          val parser = consumer.parser
          val parseObject = consumer.parseObject
          val result = IntentParser.parse(context, intent, parser, parseObject)
          consumer.handle(result)
        }
      }
      3 -> {
        val service = target as PostingService
        val handler = service.handler
        handler.post(TaskRunner(service, 23))
      }
      4 -> {
        val action = intent.action
        if (action.matchesText("android.media.VOLUME_CHANGED_ACTION", false)) {
          val controller = target as MraidController
          // Stream 3 is AudioManager.STREAM_MUSIC; both values are read here and only the callback
          // runs on the main dispatcher.
          val currentVolume = controller.audioManager.getStreamVolume(3)
          val maxVolume = controller.audioManager.getStreamMaxVolume(3)
          val scope = controller.scope
          scope.launch(Dispatchers.Main) {
            controller.onVolumeChanged(currentVolume, maxVolume)
          }
        }
      }
      5 -> {
        // Unregistering first makes this receiver handle at most one broadcast.
        context.unregisterReceiver(this)
        val state = Registrar.state
        val callback = target as RegistrationCallback
        Registrar.register(RegistrarSettings.current, callback)
      }
      6 -> {
        val handler = target as IntentDispatcher
        handler.dispatch(intent)
      }
      7 -> {
        SyncLog.tree.debug("onReceive() action=%s ", intent.action)
        val state = NetworkSync.state
        val cm = context.getSystemService("connectivity") as ConnectivityManager
        val active = cm.activeNetworkInfo
        // Work starts only when a connected network is present; shutdown after execute still lets
        // the queued task finish.
        if (active != null && active.isConnected) {
          val exec = Executors.newSingleThreadExecutor()
          exec.execute(E_2(this, 11))
          exec.shutdown()
        }
      }
      8 -> {
        val holder = target as PlayerTaskHolder
        val executor = holder.executor as Executor
        val task = HostTask(14, this, context)
        executor.execute(task)
      }
      9 -> {
        val controller = target as ReceiverController
        controller.onBroadcast()
      }
      else -> {
        val connectivity = target as ConnectivityWatcher
        val prev = connectivity.connected
        connectivity.connected = ConnectivityWatcher.isConnected(context)
        // Only a change in state acts, and only a change to connected restarts pending requests,
        // under a lock on listener.owner.
        if (prev != connectivity.connected) {
          // debug check only; nothing is written
          if (Log.isLoggable("ConnectivityMonitor", 3)) {
            val connectedNow = connectivity.connected
          }
          val listener = connectivity.listener
          if (connectivity.connected) {
            synchronized(listener.owner as i_2) {
              (listener.requests as RequestRestarter).restartPending()
            }
          }
        }
      }
    }
  }

  // Maps the active connection to a network type code: 0 when it can't be told, 1 when offline.
  private fun networkType(context: Context): Int {
    // No ConnectivityManager, or a SecurityException when reading the active network, gives code
    // 0.
    val cm = context.getSystemService("connectivity") as ConnectivityManager?
      ?: return 0
    val active: NetworkInfo? = try {
      cm.activeNetworkInfo
    } catch (e: SecurityException) {
      return 0
    }
    // Type 1 gives 2, type 6 gives 5, type 9 gives 7 and other types give 8, while types 0, 4 and
    // 5 fall through to the subtype; for example subtype 13 gives 5, subtype 20 gives 9 on Android
    // Q or newer but 0 before it, and no connected network gives 1.
    if (active != null && active.isConnected) {
      val type = active.type
      if (type != 0) {
        if (type != 1) {
          if (type != 4 && type != 5) {
            if (type != 6) {
              return if (type != 9) 8 else 7
            }
            return 5
          }
        } else {
          return 2
        }
      }
      val subtype = active.subtype
      return when (subtype) {
        1, 2 -> 3
        13 -> 5
        18 -> 2
        20 -> {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) 0 else 9
        }
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
        else -> 6
      }
    }
    return 1
  }
}
