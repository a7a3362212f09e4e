/*
 * Collects unrelated static helpers in the companion of an abstract base class, whose subclasses
 * must supply releaseResources and refreshState. The helpers cover quiet closing of streams and
 * connections, and key-event dispatch for versions before API 28 that caches reflective lookups in
 * companion fields. They also cover lifecycle and Compose utilities, deep Bundle equality and
 * hashing, colour blending in linear light, progression arithmetic, binary search, and billing and
 * ad error reporting and mapping. Other helpers read SQLite index metadata and split a byte buffer
 * into typed entries. The only mutable shared state is the companion's fields: the cached process
 * name, the debug switch, and the once-only reflection results that dispatchKeyEventCompat reuses
 * across calls.
 */
package utils

import ads.AdError2
import ads.AdErrorCode

import analytics.Analytics
import analytics.AnalyticsImpl

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.core.view.T_2
import androidx.core.view.j_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.moloco.sdk.internal.ortb.model.o_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.X0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.Y0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.Z0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.a1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.e1_2
import com.ixtenix.felis.errorreporting.FelisErrorReporting

import event.AnalyticsErrorEvent

import insets.CornerInsets


import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Locale

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import op.M_2
import op.O_2
import op.ParametersBuilder
import op.U_2
import op.V_2

import org.json.JSONException
import org.json.JSONObject

import parser.BufferEntry
import parser.ParseException2

import r.b1_2
import r.d1_2

import source.DataSource

import t3.p_2
import t3.x_2

import up.u_2

/**
 * Subclasses must implement releaseResources and refreshState; onStarted does nothing by default
 * and isSupported returns false unless overridden.
 */
abstract class AppUtils {
    open fun onStarted() {}

    open fun isSupported(): Boolean = false

    abstract fun releaseResources()

    abstract fun refreshState()

    companion object {
        // Filled by getProcessNameCompat; while it is null or empty, the next call repeats the
        // lookup, so a failed lookup is retried later.
        @JvmField
        var cachedProcessName: String? = null

        @JvmField
        var cachedBoolean: Boolean? = null

        // Gates logUnknownHost and logDebug; while false, both return without doing anything.
        @JvmField
        var debugEnabled = false

        // Set after the first reflective search for onMenuKeyEvent, whether or not the method was
        // found, so getMethod is not repeated on later menu keys.
        @JvmField
        var onMenuKeyEventMethodLookupDone = false

        // Result of that search; stays null when the action bar class has no public
        // onMenuKeyEvent(KeyEvent), and then menu keys go straight to the window.
        @JvmField
        var onMenuKeyEventMethod: Method? = null

        // Set after the first attempt to read Dialog's private mOnKeyListener field, so a failed
        // lookup is not retried.
        @JvmField
        var onKeyListenerLookupDone = false

        // Accessible handle to that field, or null when the lookup failed, in which case dialogs
        // are dispatched as if they had no key listener.
        @JvmField
        var onKeyListenerField: Field? = null

        // Only an UnknownHostException is printed, and only while debugging is on; other throwable
        // types and null are ignored.
        @JvmStatic
        fun logUnknownHost(e: Throwable?) {
            if (debugEnabled) {
                if (e is UnknownHostException) e.printStackTrace()
            }
        }

        @JvmStatic
        fun logDebug(`object`: Any?, formatString: String, vararg args: Any?) {
            if (!debugEnabled) return
            var message = formatString
            if (args.size > 0) {
                // A format string that does not fit the arguments throws inside format; the catch
                // keeps message as the raw format string instead of letting the error escape.
                try {
                    message = String.format(formatString, *args)
                } catch (t: Throwable) {
                }
            }
            if (`object` != null) {
                TextUtils.isEmpty(`object`.toString())
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: DataSource?) {
            // A null source is a no-op, and an IOException from close is swallowed; other
            // exception types still propagate.
            try {
                closeable?.close()
            } catch (e: IOException) {
            }
        }

        @JvmStatic
        fun disconnectQuietly(connection: HttpURLConnection?) {
            if (connection == null) {
                return
            }

            try {
                // Any Throwable from disconnect is swallowed, so callers can use this in cleanup
                // paths without a try block.
                connection.disconnect()
            } catch (throwable: Throwable) {
            }
        }

        // Before API 28: remembers the key event on the view and returns true when a view
        // was registered for its key code.
        @JvmStatic
        fun trackKeyDownForCompat(v: View, event: KeyEvent?): Boolean {
            // From API 28 the platform tracks these events itself, so nothing is recorded and
            // false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return false
            }
            // The tracking object is kept in a view tag and created on first use, so every later
            // call for the same view shares its last-event reference and its per-key-code array.
            var compat = v.getTag(2131429052) as T_2?
            if (compat == null) {
                compat = T_2()
                v.setTag(2131429052, compat)
            }
            var trackLastEvent = false
            // Events are compared by identity, so a new KeyEvent with the same key code is tracked
            // again while the very same object is not.
            if (compat.c != null && compat.c!!.get() === event) {
                // Tracking an event that is already being tracked.
                // false == not tracking the event.
                trackLastEvent = false
            } else {
                // Assign an event
                compat.c = WeakReference(event)
                if (compat.b == null) {
                    compat.b = SparseArray()
                }
                val pendingEvents =
                    compat.b

                // Record the last dispatched event
                var lastDispatchedEvent: WeakReference<View>? = null
                // On key up, take the view registered for this key code out of the SparseArray.
                if (event!!.action == KeyEvent.ACTION_UP) {
                    val currentIndex = pendingEvents!!.indexOfKey(event.keyCode)
                    if (currentIndex >= 0) {
                        lastDispatchedEvent =
                            pendingEvents.valueAt(currentIndex) as WeakReference<View>
                        pendingEvents.removeAt(currentIndex)
                    }
                }
                // On key down, or on key up with no entry to remove, the registration is only read
                // and stays in place; a key code with no entry reads as null.
                if (lastDispatchedEvent == null) {
                    lastDispatchedEvent = pendingEvents!![event.keyCode] as
                            WeakReference<View>?
                }
                // A view is registered for this key code
                if (lastDispatchedEvent != null) {
                    val target = lastDispatchedEvent.get()
                    // Only a target that is still attached has its tag list inspected; a collected
                    // or detached view skips straight to returning true.
                    if (target != null && target.isAttachedToWindow) {
                        val components =
                            target.getTag(2131429053) as ArrayList<*>?
                        if (components != null) {
                            val lastIndex = components.size - 1
                            if (lastIndex >= 0) {
                                // No listener type is left in the program, so the element cannot be cast
                                components[lastIndex]!!.javaClass
                                throw ClassCastException()
                            }
                        }
                    }
                    // True whenever a weak reference was registered for the key code, even if the
                    // view it pointed to has since been collected.
                    trackLastEvent = true
                }
            }
            return trackLastEvent
        }

        // Method that will manage dispatching the given event to the given receiving view.
        @JvmStatic
        fun dispatchKeyEventCompat(
            helper: j_2?, v: View?, receiver: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            // Without a helper there is nothing to dispatch to, so the event counts as not
            // handled.
            if (helper == null) {
                return false
            }

            // From API 28 the helper's own superDispatchKeyEvent does the whole job and its result
            // is returned unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return helper.superDispatchKeyEvent(event)
            }

            // Fallback for pre-API 28.
            var dispatchResult = true
            if (receiver is Activity) {
                // onUserInteraction() is called before dispatch.
                val activity = receiver
                // Called before any dispatch, so the activity sees the interaction even when the
                // key is consumed later by the action bar.
                activity.onUserInteraction()

                val win = activity.window
                // Try the action bar's onMenuKeyEvent() for the menu key first.
                if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val ab = activity.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && ab != null) {
                        // The reflective result is cached in companion fields; the first menu key
                        // pays for getMethod and later ones reuse the Method or its absence.
                        if (!onMenuKeyEventMethodLookupDone) {
                            try {
                                onMenuKeyEventMethod =
                                    ab.javaClass.getMethod(
                                        "onMenuKeyEvent",
                                        KeyEvent::class.java
                                    )
                            } catch (e: NoSuchMethodException) {
                            }
                            onMenuKeyEventMethodLookupDone = true
                        }
                        var handled = false
                        val method = onMenuKeyEventMethod
                        if (method != null) {
                            try {
                                // A null return counts as not handled; IllegalAccessException and
                                // InvocationTargetException also leave handled false, so the key
                                // falls through to the window.
                                val invoked = method.invoke(ab, event)
                                if (invoked != null) {
                                    handled = invoked as Boolean
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                        if (handled) {
                            return true
                        }
                    }
                }
                // If the window did not consume the key, dispatch it through the decor view.
                if (!win.superDispatchKeyEvent(event)) {
                    val decorView = win.decorView
                    // When this call returns false, the event goes to the activity as a
                    // KeyEvent.Callback, using the decor view's dispatcher state for long-press
                    // tracking; a null decor view passes null state.
                    if (!androidx.core.view.U_2.d(decorView, event)) {
                        dispatchResult = event.dispatch(
                            activity,
                            decorView?.keyDispatcherState,
                            activity
                        )
                    }
                }
                // Stays true when the window or the decor-view call consumed the event; otherwise
                // it is the result of KeyEvent.dispatch.
                return dispatchResult
            }
            if (receiver is Dialog) {
                // Look up the dialog's private key listener once.
                if (!onKeyListenerLookupDone) {
                    try {
                        onKeyListenerField =
                            Dialog::class.java.getDeclaredField("mOnKeyListener")
                        onKeyListenerField!!.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    onKeyListenerLookupDone = true
                }
                val field = onKeyListenerField
                val onKeyListener = if (field != null) {
                    try {
                        field.get(receiver) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                } else {
                    null
                }

                // The window only gets the key if the listener did not consume it.
                val listener = onKeyListener
                // A listener returning true consumes the key and the method returns true without
                // touching the window; otherwise the path matches the activity branch.
                if (listener == null || !listener.onKey(receiver, event.keyCode, event)) {
                    val win = receiver.window
                    if (!win!!.superDispatchKeyEvent(event)) {
                        val decorView = win.decorView
                        if (!androidx.core.view.U_2.d(decorView, event)) {
                            dispatchResult = event.dispatch(
                                receiver,
                                decorView?.keyDispatcherState,
                                receiver
                            )
                        }
                    }
                }
                return dispatchResult
            }
            // For any other receiver, the result is true if either the view call or the helper's
            // superDispatchKeyEvent consumes the event, and false otherwise.
            return if ((v != null && androidx.core.view.U_2.d(v, event))
                || helper.superDispatchKeyEvent(event)
            ) {
                dispatchResult
            } else {
                false
            }
        }

        /**
         * Returns the JW-specific User Agent string
         *
         * @param context The context to get the package name and version from
         * @return        JW-specific String for use in the requesting User-Agent header value
         */
        @JvmStatic
        fun buildUserAgent(context: Context?): String {
            // Falls back to "?" when the package cannot be found; a versionName of null from the
            // package info prints as "null" in the returned string.
            var versionName: String? = "?"
            try {
                val packageName = context!!.packageName
                versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // Do nothing...
            }

            // The result is "JW Player SDK for Android/<version> (Linux; Android <release>;
            // <model> Build/<base os>) ExoPlayerLib/1.4.1"; BASE_OS is often empty, which leaves
            // nothing after "Build/".
            return "JW Player SDK for Android/$versionName (Linux; Android ${Build.VERSION.RELEASE}; " +
                    "${Build.MODEL} Build/${Build.VERSION.BASE_OS}) ExoPlayerLib/1.4.1"
        }

        // Suspends until the lifecycle has reached at least STARTED.
        @JvmStatic
        suspend fun awaitLifecycleStarted(lifecycle: Lifecycle) {
            // Returns at once when the state is already STARTED or RESUMED, so no observer is
            // registered in that case.
            if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                return
            }
            var observer: LifecycleObserver? = null
            try {
                suspendCancellableCoroutine<Unit> { cont ->
                    val startObserver = object : DefaultLifecycleObserver {
                        override fun onStart(owner: LifecycleOwner) {
                            // Resumes the waiting coroutine when the lifecycle moves to STARTED.
                            cont.resume(Unit)
                        }
                    }
                    // Kept outside the suspending block so the finally clause can remove the
                    // observer on both normal resumption and cancellation, avoiding a leaked
                    // observer.
                    observer = startObserver
                    lifecycle.addObserver(startObserver)
                }
            } finally {
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        // Re-applies immersive mode whenever the window gains focus.
        @JvmStatic
        @Composable
        fun Activity.observeActivityState() {
            // Reading the focus flag from the composition local makes LaunchedEffect restart each
            // time focus changes.
            val isWindowFocused = LocalWindowInfo.current.isWindowFocused
            LaunchedEffect(isWindowFocused) {
                // Only gaining focus reapplies the flags; losing focus leaves whatever the system
                // has set.
                if (isWindowFocused) {
                    // Sticky immersive mode hides the navigation and status bars, lets a swipe
                    // show them briefly, and keeps delivering that swipe to the app.
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN
                }
            }
        }

        @JvmStatic
        @Composable
        fun collectAsStateWithLifecycle(
            stateFlow: StateFlow<Any?>
        ): State<Any?> {
            // The current value of the flow seeds the state, so the first composition reads a
            // value before any collection has run.
            val lifecycleOwner = LocalLifecycleOwner.current
            val lifecycle = lifecycleOwner.lifecycle
            val minActiveState = Lifecycle.State.STARTED
            val context = EmptyCoroutineContext

            // produceState restarts its producer whenever the flow, lifecycle, minimum state or
            // context key changes.
            return produceState(stateFlow.value, stateFlow, lifecycle, minActiveState, context) {
                // repeatOnLifecycle cancels the collection when the lifecycle drops below STARTED
                // and starts a fresh one when it returns, so no values are collected while the
                // owner is stopped.
                lifecycle.repeatOnLifecycle(minActiveState) {
                    if (context == EmptyCoroutineContext) {
                        stateFlow.collect { this@produceState.value = it }
                    } else {
                        withContext(context) {
                            stateFlow.collect { this@produceState.value = it }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun parseUrl(urlString: String): U_2 {
            return M_2().apply {
                // The builder is filled from the string first and only then is b() called to
                // produce the result.
                O_2.b(this, urlString)
            }.b()
        }

        // Copies each field of url into builder; builder gets its own new ParametersBuilder,
        // filled by u_2.a from url.i, rather than url's instance.
        @JvmStatic
        fun copyUrlInto(builder: M_2, url: M_2) {
            builder.d = url.d
            builder.a = url.a
            builder.d(url.c)
            builder.h = url.h
            builder.e = url.e
            builder.f = url.f
            val parametersBuilder =
                ParametersBuilder()

            u_2.a(parametersBuilder, url.i)

            builder.i = parametersBuilder
            // j is rebuilt around the same new ParametersBuilder stored in i, so both fields refer
            // to one parameters object.
            builder.j = V_2(parametersBuilder)

            builder.g = url.g
            builder.b = url.b
        }

        @JvmStatic
        @Throws(ParseException2::class)
        fun throwIfTrue(condition: Boolean) {
            // Throws ParseException2 when the condition is true; otherwise it returns with no
            // effect.
            if (condition) throw ParseException2()
        }

        @JvmStatic
        fun reportBillingDeveloperError(
            analytics: Analytics,
            context: String?,
            result: BillingResult
        ) {
            // Only DEVELOPER_ERROR is reported; every other response code, including OK, is
            // ignored.
            if (result.responseCode == BillingResponseCode.DEVELOPER_ERROR) {
                (analytics as AnalyticsImpl).logEvent(
                    AnalyticsErrorEvent(
                        category = "iap",
                        errorType = "developer-error",
                        critical = true,
                        message = result.debugMessage,
                        context = context
                    )
                )
            }
        }

        @JvmStatic
        fun reportStartingBreadcrumb(message: String) {
            // Every message is sent with the same fixed first argument, "StartingFlow".
            FelisErrorReporting.reportBreadcrumb("StartingFlow", message)
        }

        @JvmStatic
        fun getProcessNameCompat(): String? {
            var name: String? = null

            // Lookups run only while the cache is null or empty, so a found name is reused by
            // every later call.
            if (TextUtils.isEmpty(cachedProcessName)) {
                // From API 28 the public Application.getProcessName is used; older versions leave
                // name null and go to the reflective fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    name = try {
                        Application.getProcessName()
                    } catch (ignored: Throwable) {
                        null
                    }
                }
                cachedProcessName = name

                if (TextUtils.isEmpty(cachedProcessName)) {
                    // The fallback calls the hidden static ActivityThread.currentProcessName; any
                    // failure, or a non-String result, gives null.
                    name = try {
                        val cls: Class<*> = Class.forName(
                            "android.app.ActivityThread", false,
                            Application::class.java.classLoader
                        )
                        val method = cls.getDeclaredMethod("currentProcessName", *arrayOfNulls(0))
                        method.isAccessible = true
                        method.invoke(null, *arrayOfNulls(0)) as? String
                    } catch (ignored: Throwable) {
                        null
                    }
                    cachedProcessName = name
                }
            }
            var result = cachedProcessName

            // Colons are replaced only in the returned value, and the cache keeps the raw name;
            // for example, "com.example:remote" becomes "com.example_remote".
            if (!TextUtils.isEmpty(result) && result!!.contains(":")) {
                result = result.replace(":", "_")
            }

            return result
        }

        /**
         * Checks via reflection whether a main Looper exists
         */
        @JvmStatic
        fun isMainLooperAvailable(): Boolean {
            try {
                @SuppressLint("PrivateApi") val looperClass =
                    Class.forName("android.os.Looper")
                val mainMethod =
                    looperClass.getDeclaredMethod("getMainLooper")
                val mainHandler = mainMethod.invoke(null)

                // Returns false when getMainLooper returns null, and also for each of the four
                // reflection failures caught below.
                return mainHandler != null
            } catch (e: ClassNotFoundException) {
                return false
            } catch (e: NoSuchMethodException) {
                return false
            } catch (e: IllegalAccessException) {
                return false
            } catch (e: InvocationTargetException) {
                return false
            }

        }

        @JvmStatic
        fun bundlesEqual(first: Bundle, second: Bundle): Boolean {
            // The same instance is equal without inspecting its contents.
            if (first === second) {
                return true
            }
            // Sizes are compared first; a key missing from second reads as null there, so it
            // matches only when first also holds null under that key.
            if (first.size() != second.size()) {
                return false
            }
            for (key in first.keySet()) {
                val firstValue = first[key]
                val secondValue = second[key]
                // The same reference, including both being null, counts as equal for this key.
                if (firstValue === secondValue) {
                    continue
                }
                if (firstValue == null || secondValue == null) {
                    return false
                }
                // Nested bundles compare recursively, object arrays compare deeply, and each
                // primitive array type compares element by element.
                if (firstValue is Bundle && secondValue is Bundle) {
                    if (!bundlesEqual(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is Array<*> && secondValue is Array<*>) {
                    if (!firstValue.contentDeepEquals(secondValue)) {
                        return false
                    }
                } else if (firstValue is ByteArray && secondValue is ByteArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is ShortArray && secondValue is ShortArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is IntArray && secondValue is IntArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is LongArray && secondValue is LongArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is FloatArray && secondValue is FloatArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is DoubleArray && secondValue is DoubleArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is CharArray && secondValue is CharArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue is BooleanArray && secondValue is BooleanArray) {
                    if (!Arrays.equals(firstValue, secondValue)) {
                        return false
                    }
                } else if (firstValue != secondValue) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun bundleHashCode(bundle: Bundle): Int {
            // Only values are hashed, not keys, and they are combined in keySet order with the 31
            // * h + x scheme; for example, one entry whose value hashes to 5 gives 31 * 1 + 5 =
            // 36.
            var hashCode = 1
            for (key in bundle.keySet()) {
                val value = bundle[key]
                // Arrays hash by content and nested bundles recurse, matching the content
                // comparison used by bundlesEqual; null values contribute 0.
                val item = when (value) {
                    is Bundle ->
                        bundleHashCode(value)
                    is Array<*> ->
                        Arrays.deepHashCode(
                            value
                        )
                    is ByteArray ->
                        Arrays.hashCode(
                            value
                        )
                    is ShortArray ->
                        Arrays.hashCode(
                            value
                        )
                    is IntArray ->
                        Arrays.hashCode(
                            value
                        )
                    is LongArray ->
                        Arrays.hashCode(
                            value
                        )
                    is FloatArray ->
                        Arrays.hashCode(
                            value
                        )
                    is DoubleArray ->
                        Arrays.hashCode(
                            value
                        )
                    is CharArray ->
                        Arrays.hashCode(
                            value
                        )
                    is BooleanArray ->
                        Arrays.hashCode(
                            value
                        )
                    else -> value?.hashCode() ?: 0
                }
                hashCode = 31 * hashCode + item
            }
            return hashCode
        }

        // The cast requires an i0.g_2 whose b holds strings; any other type throws
        // ClassCastException.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun toAutofillTypeArray(item: i0.r_2): Array<String> =
            ((item as i0.g_2).b as Collection<String>).toTypedArray()

        // Returns the last value actually reached when stepping from start toward endInclusive.
        // For example, start 1, end 9 and step 3 give 9 - 2 = 7, which is the sequence 1, 4, 7.
        @JvmStatic
        fun progressionLastElement(start: Int, endInclusive: Int, step: Int): Int =
            when {
                // With a positive step and start >= endInclusive, the range is empty or has one
                // element, and endInclusive is returned unchanged.
                step > 0 -> if (start < endInclusive) endInclusive - downOverClosedRange(
                    endInclusive,
                    start,
                    step
                ) else endInclusive
                // Example: start 10, end 1, step -4: the offset is (10 mod 4 - 1 mod 4) mod 4 = 1,
                // giving 1 + 1 = 2 (the sequence 10, 6, 2).
                step < 0 -> if (start > endInclusive) endInclusive + downOverClosedRange(
                    start,
                    endInclusive,
                    -step
                ) else endInclusive
                else -> throw IllegalArgumentException("Step is zero.")
            }

        // Reducing each operand mod by first gives (from - to) mod by without the Int overflow a
        // direct subtraction could hit; mod, unlike %, keeps every result in [0, by).
        private fun downOverClosedRange(from: Int, to: Int, by: Int): Int {
            val diff = (from.mod(by) - to.mod(by)).mod(by)
            return diff
        }

        // Binary search; returns the index of the key, or -(insertion point + 1) if absent.
        @JvmStatic
        fun binarySearch(values: LongArray, key: Long): Int {
            // Assumes values are sorted ascending; with duplicates, any matching index may be
            // returned.
            var low = 0
            var high = values.size - 1
            while (low <= high) {
                // ushr keeps mid non-negative even if low + high overflows Int.
                val mid = (low + high) ushr 1
                val midValue = values[mid]
                if (key > midValue) {
                    low = mid + 1
                    continue
                }
                // Reached only when key is not greater than midValue, so key >= midValue here
                // means the two are equal.
                if (key >= midValue) {
                    return mid
                }
                high = mid - 1
            }
            // Example: searching [10, 20, 30] for 25 ends with low = 2 and returns -3; callers can
            // recover the insertion point as -(result + 1).
            return -(low + 1)
        }

        @JvmStatic
        fun blendColors(t: Float, startColor: Int, endColor: Int): Int {
            // Equal colours return at once, and t is effectively clamped: t <= 0 gives the start
            // colour and t >= 1 gives the end colour.
            if (startColor == endColor) {
                return startColor
            }

            if (t <= 0f) {
                return startColor
            }
            if (t >= 1f) {
                return endColor
            }

            // Alpha is interpolated directly, while the red, green and blue channels are first
            // converted to linear light, so the midpoint differs from the average of the sRGB
            // bytes.
            val startA = ((startColor shr 24) and 0xFF) / 255f
            val startR = srgbToLinear(((startColor shr 16) and 0xFF) / 255f)
            val startG = srgbToLinear(((startColor shr 8) and 0xFF) / 255f)
            val startB = srgbToLinear((startColor and 0xFF) / 255f)

            val endA = ((endColor shr 24) and 0xFF) / 255f
            val endR = srgbToLinear(((endColor shr 16) and 0xFF) / 255f)
            val endG = srgbToLinear(((endColor shr 8) and 0xFF) / 255f)
            val endB = srgbToLinear((endColor and 0xFF) / 255f)

            // Compute the interpolated color
            val a = startA + (endA - startA) * t
            val r = linearToSrgb(startR + (endR - startR) * t)
            val g = linearToSrgb(startG + (endG - startG) * t)
            val b = linearToSrgb(startB + (endB - startB) * t)

            // Example: opaque black to opaque white at t = 0.5 gives linear 0.5, which encodes to
            // about 0.735, so each channel is 188 and the result is 0xFFBCBCBC.
            return (Math.round(a * 255f) shl 24) or
                    (Math.round(255f * r) shl 16) or
                    (Math.round(255f * g) shl 8) or
                    Math.round(255f * b)
        }

        @JvmStatic
        fun srgbToLinear(c: Float): Float =
            if (c <= 0.04045f) {
                c / 12.92f
            } else {
                Math.pow(((c + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
            }

        @JvmStatic
        fun linearToSrgb(c: Float): Float =
            if (c <= 0.0031308f) {
                c * 12.92f
            } else {
                (1.055f * Math.pow(c.toDouble(), 0.4166666567325592) - 0.055f).toFloat()
            }

        @JvmStatic
        fun convertOrtbModel(adm: com.moloco.sdk.internal.ortb.model.l): X0_2 {
            // A null adm.i leaves both label and apiFramework null.
            val label = adm.i?.a
            val apiFramework = adm.i?.b
            // Nested parts are converted only when present; a missing part stays null in the
            // result instead of being replaced by defaults.
            val admImp = adm.f?.let {
                a1_2(
                    it.a, it.b, it.c, it.d,
                    it.e?.let { ids -> convertOrtbIdList(ids) },
                    it.f, it.g
                )
            }
            val admClosable = adm.g?.let {
                Y0_2(it.a, it.b, it.c?.let { ids -> convertOrtbIdList(ids) })
            }
            // Missing fields of adm.h fall back to "#FFFFFF00", "#FF888888", 12 and 9; the two
            // numbers are truncated to Int.
            val ort = adm.h?.let { ort ->
                e1_2(
                    ort.a,
                    ort.b ?: "#FFFFFF00",
                    ort.c ?: "#FF888888",
                    ort.d?.toInt() ?: 12,
                    ort.e?.toInt() ?: 9
                )
            }
            val admAd = X0_2(
                label, adm.b, adm.c, adm.a, adm.d,
                apiFramework, admImp, admClosable, ort
            )
            return admAd
        }

        @JvmStatic
        fun convertOrtbIdList(item: o_2): Z0_2 {
            // A null b becomes an empty list, so the result's list is never null.
            val l = item.b?.map { it.a } ?: emptyList()
            return Z0_2(l, item.a)
        }

        @JvmStatic
        fun formatNumber(v: Double): String {
            // Whole values print with no decimals, for example 3.0 gives "3". Others keep at most
            // two decimals in the default locale's format, for example 1.234 gives "1.23", or
            // "1,23" where the comma is the decimal separator. Values beyond the Int range
            // saturate in toInt and take the second branch.
            val vInt = v.toInt()
            return if (v == vInt.toDouble()) {
                "%d".format(vInt)
            } else {
                String.format("%s", DecimalFormat("#.##").format(v))
            }
        }

        @JvmStatic
        fun buildPlayerConfigJson(
            playerConfig: PlayerConfig,
            playerSettings: tb.a_2,
            localeConfig: Sn.f_2,
            pluginConfig: Vb.a_2,
            configJsonSerializer: ya.k_2,
            enableDai: Boolean,
            enableCasting: Boolean
        ): String {
            // The serializer's output is the object that is returned; the plugins object and the
            // extra keys are added to it below.
            val playerConfigJson = configJsonSerializer.c(playerConfig)
            val pluginsConfigJson = JSONObject()
            try {
                // A second serialization of the same player config; when DAI is on, this one
                // object is placed under both the DAI and the IMA plugin keys.
                val pluginParamsJson = configJsonSerializer.c(playerConfig)

                val internalsJson = JSONObject()
                pluginsConfigJson.put("internal", internalsJson)

                val relatedJson = JSONObject()
                pluginsConfigJson.put("related", relatedJson)

                if (enableDai) {
                    pluginsConfigJson.put("daiPluginSdk", pluginParamsJson)
                    pluginsConfigJson.put("imaPluginSdk", pluginParamsJson)
                }

                if (enableCasting) {
                    pluginsConfigJson.put("casting", JSONObject())
                }

                // The language is the default locale as a BCP 47 tag, for example "en-US".
                playerConfigJson.put("language", Locale.getDefault().toLanguageTag())
                playerConfigJson.put("intl", wn.c_2.c(localeConfig))
                playerConfigJson.put("analytics", ya.e_2.a(playerSettings))
                playerConfigJson.put("plugins", pluginsConfigJson)
            } catch (e: JSONException) {
                // On a JSONException, adding stops at that point, and the JSON built so far,
                // possibly without plugins, is still returned.
                e.printStackTrace()
            }

            return playerConfigJson.toString()
        }

        @JvmStatic
        fun readSequenceRanges(cursor: x3.e_2): List<p_2> {
            // Column indices are looked up by name once, before the rows are iterated.
            val idColumnIndex = Hb.b_2.l(cursor, "id")
            val seqColumnIndex = Hb.b_2.l(cursor, "seq")
            val startColumnIndex = Hb.b_2.l(cursor, "from")
            val endColumnIndex = Hb.b_2.l(cursor, "to")
            val result = buildList {
                // Each row read becomes one p_2 built from its id, seq, from and to columns; the
                // list is then sorted by p_2's own ordering.
                while (cursor.k0()) {
                    add(
                        p_2(
                            cursor.getLong(idColumnIndex).toInt(),
                            cursor.getLong(seqColumnIndex).toInt(),
                            cursor.j1(startColumnIndex),
                            cursor.j1(endColumnIndex)
                        )
                    )
                }
            }
            return result.sorted()
        }

        @JvmStatic
        fun readIndexInfo(
            db: x3.b_2,
            indexName: String,
            unique: Boolean
        ): x_2? {
            return db.m0(
                "PRAGMA index_xinfo(`$indexName`)"
            ).use { indexInfo ->
                val seqnoIndex = Hb.b_2.l(indexInfo, "seqno")
                val cidIndex = Hb.b_2.l(indexInfo, "cid")
                val nameIndex = Hb.b_2.l(indexInfo, "name")
                val descIndex = Hb.b_2.l(indexInfo, "desc")
                if ((seqnoIndex == -1) || (cidIndex == -1) || (nameIndex == -1) ||
                    (descIndex == -1)
                ) {
                    null // isn't possible to parse index info
                } else {
                    val columnsMap = mutableMapOf<Int, String>()
                    val ordersMap = mutableMapOf<Int, String>()
                    while (indexInfo.k0()) {
                        val cid = indexInfo.getLong(cidIndex).toInt()
                        // skip entries with a negative cid
                        if (cid < 0) continue
                        // SQLite reports a cid of -1 for the rowid and -2 for an expression, so
                        // only real table columns reach the maps.
                        val seqno = indexInfo.getLong(seqnoIndex).toInt()
                        val name = indexInfo.j1(nameIndex)
                        val desc = indexInfo.getLong(descIndex) > 0
                        // Keyed by seqno so that columns and orders come out in index order after
                        // sorting; a repeated seqno keeps the last row read.
                        columnsMap[seqno] = name
                        ordersMap[seqno] = if (desc) "DESC" else "ASC"
                    }
                    val columns = columnsMap.entries
                        .sortedBy { it.key }
                        .map { (_, value) -> value }
                        .toList()
                    val orders = ordersMap.entries
                        .sortedBy { it.key }
                        .map { (_, value) -> value }
                        .toList()
                    x_2(indexName, columns, orders, unique)
                }
            }
        }

        @JvmStatic
        fun mapErrorCode(
            errorCode: Int?,
            errorMessage: String?
        ): AdError2 {
            // Known codes map to their AdErrorCode and any other code maps to OTHER. Each result
            // carries the code as a string and an empty last field; for example, 20001 gives
            // NO_FILL with the code "20001".
            return when (errorCode!!) {
                ERROR_CODE_TIMEOUT2 -> AdError2(
                    AdErrorCode.TIMEOUT,
                    errorMessage,
                    errorCode.toString(),
                    ""
                )
                ERROR_CODE_NO_FILL2 -> AdError2(
                    AdErrorCode.NO_FILL,
                    errorMessage,
                    errorCode.toString(),
                    ""
                )
                ERROR_CODE_SDK_INVALID_REQUEST2 -> AdError2(
                    AdErrorCode.SDK_INVALID_REQUEST,
                    errorMessage,
                    errorCode.toString(),
                    ""
                )
                ERROR_CODE_SDK_NETWORK_ERROR2 -> AdError2(
                    AdErrorCode.SDK_NETWORK_ERROR,
                    errorMessage,
                    errorCode.toString(),
                    ""
                )
                ERROR_CODE_SDK_NOT_INITIALIZED2 -> AdError2(
                    AdErrorCode.SDK_NOT_INITIALIZED,
                    errorMessage,
                    errorCode.toString(),
                    ""
                )
                else -> AdError2(
                    AdErrorCode.OTHER,
                    errorMessage,
                    errorCode.toString(),
                    ""
                )
            }
        }

        // Dimension resource converted to dp
        @JvmStatic
        val Int.dp: Float
            // The receiver is a dimension resource id; its pixel size is divided by the density,
            // so 48 px at density 3.0 gives 16 dp.
            @Composable
            get() {
                val density = LocalDensity.current
                val resources = LocalResources.current

                val dimension = resources.getDimension(this)
                val dp = dimension / density.density

                return dp
            }

        @JvmStatic
        @Composable
        fun Int.intResource(): Int {
            // The receiver is an integer resource id, and the value is read from the current
            // composition's resources.
            val resources = LocalResources.current
            val value = resources.getInteger(this)

            return value
        }

        @JvmStatic
        fun wrapBidString(item: String): i0.g_2 {
            // Wraps the string in a one-element set, the shape that toAutofillTypeArray turns back
            // into an array.
            return i0.g_2(setOf(item))
        }

        @JvmStatic
        fun getRoundedCornerInsets(activity: ComponentActivity): CornerInsets {
            // Rounded-corner queries need API 31; earlier versions get zero insets on all four
            // sides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val topLeft = com.google.android.gms.common.util.b_2.e(activity.display)
                val topRight = com.google.android.gms.common.util.b_2.A(activity.display)
                val bottomLeft = com.google.android.gms.common.util.b_2.C(activity.display)
                val bottomRight = com.google.android.gms.common.util.b_2.D(activity.display)

                // Largest radius among the corners that exist
                val top = listOfNotNull(topLeft, topRight).maxOfOrNull { it.radius } ?: 0
                val bottom = listOfNotNull(bottomLeft, bottomRight).maxOfOrNull { it.radius } ?: 0
                // Start uses the two left corners and end the two right ones, with no adjustment
                // for right-to-left layouts.
                val start = listOfNotNull(topLeft, bottomLeft).maxOfOrNull { it.radius } ?: 0
                val end = listOfNotNull(topRight, bottomRight).maxOfOrNull { it.radius } ?: 0

                return CornerInsets(top, bottom, start, end)
            }
            return CornerInsets(0, 0, 0, 0)
        }

        // Each entry starts with a header byte: type in bits 3-6, bit 2 means one extra byte
        // follows, bit 1 means a varint length follows (otherwise the entry takes the rest).
        @JvmStatic
        fun parseBufferItems(buffer: ByteBuffer): ArrayList<BufferEntry> {
            // Parsing works on a read-only view with its own position, so the caller's buffer
            // position and limit are not moved.
            val buff = buffer.asReadOnlyBuffer();
            val result = arrayListOf<BufferEntry>()

            while (buff.hasRemaining()) {
                val item: Byte = buff.get()

                // Example: header 0x2A gives type 5, no extra byte, and a varint length to follow.
                val type = (item.toInt() shr 3 and 15)
                val extraByteFollows = item.toInt() shr 2 and 1 != 0
                if (extraByteFollows) {
                    // skip the extra byte
                    buff.get()
                }
                val containerLengthFollows = item.toInt() shr 1 and 1 != 0
                // Without a length flag, the entry takes every remaining byte, so it is the last
                // entry in the buffer.
                val size = if (!containerLengthFollows) {
                    buff.remaining()
                } else {
                    var bitLength = 7
                    var byte: Byte
                    var size = 0
                    var len = 0
                    // Reads a varint: 7 bits per byte, low group first, and a set high bit means
                    // another byte follows; at most 8 bytes are read. For example, 0x96 0x01 gives
                    // 22 | (1 shl 7) = 150.
                    while (len < 8) {
                        byte = buff.get();
                        size = size or ((byte.toInt() and 127) shl ((len++) * bitLength))
                        if ((byte.toInt() and 128) == 0) break
                    }
                    size
                }

                // Each entry gets a duplicate that shares the content, starts at the payload and
                // is limited to it, so the entries stay valid after the loop moves on.
                val buf = buff.duplicate()
                buf.limit(buff.position() + size)
                result.add(BufferEntry(type, buf))
                // Skipping the payload moves to the next header. A size past the remaining bytes
                // makes this position call throw IllegalArgumentException, and a truncated header
                // or varint throws BufferUnderflowException.
                buff.position(buff.position() + size)
            }

            return result
        }

        @JvmStatic
        fun setTooltipCompat(view: View, text: CharSequence?) {
            // From API 26 the call is delegated to b1_2.a; below that, any d1_2 instance tied to
            // this view is dealt with before the new text is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b1_2.a(view, text);
            } else {
                var tooltipPopup = d1_2.k;
                if (tooltipPopup != null && tooltipPopup.a === view) {
                    d1_2.b(null);
                }
                // Null or empty text removes the long-click and hover listeners and makes the view
                // not long-clickable; any other text constructs a new d1_2 for the view.
                if (TextUtils.isEmpty(text)) {
                    var sHoveredInstance = d1_2.l;
                    if (sHoveredInstance != null && sHoveredInstance.a === view) {
                        sHoveredInstance.a();
                    }
                    view.setOnLongClickListener(null);
                    view.setLongClickable(false);
                    view.setOnHoverListener(null);
                } else {
                    d1_2(view, text);
                }
            }
        }

        // Raw codes matched by mapErrorCode; any code not listed here maps to OTHER.
        private const val ERROR_CODE_SDK_NOT_INITIALIZED2 = 10000
        private const val ERROR_CODE_TIMEOUT2 = 10002
        private const val ERROR_CODE_NO_FILL2 = 20001
        private const val ERROR_CODE_SDK_INVALID_REQUEST2 = 40001
        private const val ERROR_CODE_SDK_NETWORK_ERROR2 = 50001

    }
}
