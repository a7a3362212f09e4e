/*
 * Detects changes to the device wall clock by tracking its offset from the elapsed-realtime clock,
 * which wall-clock changes do not affect. The offset is kept in the repository; on each resume the
 * current offset is compared with the stored one, and a jump is saved and sent to analytics. From
 * API 24 the boot count tells reboots apart, since elapsed time restarts then and the offset must
 * be resynced. Resume and reboot work runs on the single scope under one mutex.
 */
package com.ixtenix.felis.core.time

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.config.Config
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.e_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import lb.Analytics
import sa.LoggerFactory2
import wc.DeviceTime
import wc.DeviceTimeChanged
import wc.DeviceTimeRepository
import xc.BuildFlavor
import zb.ConfigSnapshot

class DeviceTimeImpl(
    private val repository: DeviceTimeRepository,
    private val analytics: Analytics,
    private val config: Config,
    private val singleScope: CoroutineScope,
    singleDispatcher: e_2,
    private val context: Context,
) : DeviceTime, DefaultLifecycleObserver {

    private val mutex = Mutex()

    private val isChinaBuild = BuildFlavor.isChinaBuild(context)
    /**
     * Read once per instance; below API 24 it is 0, and the reboot check is skipped there anyway.
     */
    private val bootCount by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
        } else {
            0
        }
    }

    override fun observeLifecycle(lifecycle: Lifecycle) {
        // China builds never get resume checks; they resync only once the config is ready.
        if (!isChinaBuild) lifecycle.addObserver(this)
    }

    override fun onChanged(value: ConfigSnapshot) {
        when (value) {
            is ConfigSnapshot.Ready -> singleScope.launch {
                if (isChinaBuild) syncTime()
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        singleScope.launch {
            mutex.withLock {
                checkSystemReboot()
                val currentDelta = getDeltaTimeLocal()
                val storedDelta: Long = getDeltaTimeStored()
                // E.g. a stored offset of 1000 and a clock set 5 s forward give a current offset
                // of 6000 and a real delta of 5000.
                val realDelta = currentDelta - storedDelta
                // Only jumps above 200 ms are stored and reported
                if (abs(realDelta) > 200L) {
                    repository.saveDelta(currentDelta)
                    analytics.send(DeviceTimeChanged(realDelta))
                }
            }
        }
    }

    private fun getDeltaTimeLocal() = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    private suspend fun getDeltaTimeStored(): Long {
        val storedDelta = repository.getDelta()
        // Zero means nothing is stored yet, so the current offset becomes the baseline and the
        // first check reports no change.
        return if (storedDelta == 0L) {
            getDeltaTimeLocal().also { repository.saveDelta(it) }
        } else {
            storedDelta
        }
    }

    private suspend fun checkSystemReboot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val bootCountNow = bootCount
            val saveBootCount = repository.getBootCount()
            if (bootCountNow != saveBootCount) {
                syncTime()
            }
        }
    }

    suspend fun syncTime() {
        // Logger lookup only; no message is written
        LoggerFactory2.getLogger()
        val delta = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        repository.saveDeltaTime(delta, bootCount)
    }

    override fun onSystemReboot() {
        // From API 24 a reboot is caught by the boot count check on resume, so only older versions
        // sync here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return

        singleScope.launch {
            mutex.withLock {
                syncTime()
            }
        }
    }
}
