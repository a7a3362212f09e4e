/*
 * Runs manual and automatic sign-in on top of a one-time initialization, records analytics events
 * and passes each outcome to registered listeners. Two CompletableDeferred fields track the manual
 * and automatic flows. A request joins a flow of its own kind that is already running. A request
 * of the other kind waits for it and retries only if it failed. onSignInSucceeded and notifyError
 * are the points where a flow ends: they resolve those deferreds, close the navigator and call
 * listeners. load must run before any sign-in call, because it assigns the lateinit analytics and
 * scope.
 */
package com.ixtenix.felis.authentication.core

import af.ResultHandler
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.authentication.Authentication
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.navigation.Navigation
import dc.AppComponentHolder
import kb.AnalyticsFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import la.AuthenticationException
import la.AuthenticationInfo
import la.SignInType
import lb.Analytics
import ma.AuthErrorEvent
import ma.AuthStartEvent
import ma.AuthSuccessEvent
import na.BaseComponent
import na.SignInCallback
import oe.Destination
import qe.navigation
import sa.getLogger
import xc.AgeRestriction
import xc.addSynchronized
import xc.forEachSynchronized
import xc.removeSynchronized
import java.util.Calendar

internal abstract class AuthenticationCore : BaseComponent<Context>(), Authentication {

    /**
     * Holds the initialization while it runs and is set back to null when it ends, so after a
     * failure the next caller starts a new attempt.
     */
    private var initJob: Deferred<Unit>? = null

    /**
     * Assigned in load; every coroutine in the sign-in methods is launched here, so using them
     * before load throws UninitializedPropertyAccessException.
     */
    lateinit var scope: CoroutineScope

    /**
     * Volatile so the fast-path check in waitInitialization sees a true value written from another
     * thread; nothing in this class sets it back to false.
     */
    @Volatile
    private var initialized = false

    /**
     * Non-null only while an automatic sign-in runs; it is completed with true on success or false
     * on failure and then cleared.
     */
    private var automaticSignInPending: CompletableDeferred<Boolean>? = null

    /**
     * Same contract as automaticSignInPending, but for manual sign-in.
     */
    private var signInPending: CompletableDeferred<Boolean>? = null

    /**
     * Set to true only in onSignInSucceeded and cleared in signOut; notifyError leaves it
     * unchanged.
     */
    private var authenticated = false

    final override var playerId: String? = null
        protected set

    final override var playerDisplayName: String? = null
        protected set

    lateinit var analytics: Analytics

    final override val isAvailable = true

    override val isSignInRequired = true

    override val isSignOutSupported = true

    final override val isAuthenticated get() = authenticated

    /**
     * Read and changed through the xc synchronized helpers; setResultHandler adds to this same
     * list.
     */
    protected val listeners = ArrayList<Authentication.AuthListener>()

    private val signOutListeners = ArrayList<Authentication.Completion>()

    private val navigator = Navigator()

    /**
     * Both completion paths call onClose on this navigator, so a sign-in screen opened here is
     * closed whether the flow succeeds or fails.
     */
    @VisibleForTesting
    inner class Navigator : oe.Navigator<Activity>() {

        override val isEnabled = true

        override fun navigate(destination: Activity?) {
            // check throws IllegalStateException when no activity is given, before any analytics
            // event is recorded.
            check(destination != null)
            analytics.track(AuthStartEvent())
            showSignIn(destination)
        }
    }

    override fun load(arg: Context) {
        analytics = AnalyticsFactory.create()
        scope = AppComponentHolder.getComponent().scope()
    }

    override fun setResultHandler(listener: ResultHandler) {
        listeners.addSynchronized(listener)
    }

    /**
     * Returns the current calendar year minus 19 when AgeRestriction reports a restriction, and 0
     * otherwise; it never returns null.
     */
    override fun getErrorCode(context: Context): Int? {
        return if (AgeRestriction.isRestricted(context)) {
            Calendar.getInstance()[Calendar.YEAR] - 19
        } else {
            0
        }
    }

    /**
     * Picks a title and message from the type and code, opens an error dialog with a retry button
     * under request code 20, and calls result once a result for that code comes back.
     */
    override fun showDialog(activity: FragmentActivity, type: SignInType, errorCode: Int, result: () -> Unit) {
        val title = when (type) {
            SignInType.INIT -> activity.getString(R.string.fls_authentication_init_title)
            else -> activity.getString(R.string.fls_authentication_title)
        }
        val content = when (type) {
            // INIT failures map each listed code to its own message, and any other code gets the
            // default init message.
            SignInType.INIT -> when (errorCode) {
                1210 -> activity.getString(R.string.fls_authentication_init_error_old_os)
                1208 -> activity.getString(R.string.fls_authentication_init_error_old_plugin)
                1209 -> activity.getString(R.string.fls_authentication_init_error_store_privacy)
                1204 -> activity.getString(R.string.fls_authentication_init_error_network)
                1202 -> activity.getString(R.string.fls_authentication_init_error_child_mode)
                1212 -> activity.getString(R.string.fls_authentication_error_aas)
                1207 -> activity.getString(R.string.fls_authentication_init_error_miss_plugin)
                else -> activity.getString(R.string.fls_authentication_init_error_default)
            }
            else -> {
                // For other types the message is a general description followed by the reason on a
                // new line, with the unknown-error text for unlisted codes.
                val reason = when (errorCode) {
                    1001 -> activity.getString(R.string.fls_authentication_error_init_fail)
                    1201 -> activity.getString(R.string.fls_authentication_error_cancel)
                    1202 -> activity.getString(R.string.fls_authentication_error_child_mode)
                    1204 -> activity.getString(R.string.fls_authentication_error_network)
                    1206 -> activity.getString(R.string.fls_authentication_error_time_out)
                    else -> activity.getString(R.string.fls_authentication_error_unknown)
                }
                "${activity.getString(R.string.fls_authentication_des)}\n$reason"
            }
        }
        val handler = object : Navigation.ActivityResultHandler {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean {
                // Matches the request code used in the navigate call below; the handler removes
                // itself, so result runs once per dialog, and returning false leaves other codes
                // to other handlers.
                if (requestCode == 20) {
                    activity.navigation.removeActivityResultHandler(this)
                    result()
                    return true
                }

                return false
            }
        }
        // The handler is registered before navigating, so it is already in place when the dialog's
        // result is delivered.
        activity.navigation.addActivityResultHandler(activity, handler)
        activity.navigation.navigate(Destination.ErrorDialog(title, content, activity.getString(R.string.fls_authentication_retry_btn)), 20)
    }

    /**
     * The listener stays registered until the owner is destroyed, not merely stopped, and then it
     * is removed under the same lock used for adding.
     */
    override fun observeAuth(lifecycleOwner: LifecycleOwner, listener: Authentication.AuthListener) {
        listeners.addSynchronized(listener)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                removeSynchronized(listener, listeners)
            }
        })
    }

    override fun removeListener(listener: Authentication.AuthListener) {
        removeSynchronized(listener, listeners)
    }

    override fun addOnSignOutListener(lifecycleOwner: LifecycleOwner, listener: Authentication.Completion) {
        signOutListeners.addSynchronized(listener)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                signOutListeners.remove(listener)
            }
        })
    }

    /**
     * Clears the identity fields and the authenticated flag before starting a new flow; the
     * pending deferreds are left as they are.
     */
    override fun signOut(activity: FragmentActivity) {
        playerId = null
        playerDisplayName = null
        authenticated = false
        startSignInFlow(activity, SignInCallback(this))
    }

    /**
     * Waits only for initialization and shows no sign-in screen; an AuthenticationException from
     * initialization reaches the caller unchanged.
     */
    @Throws(AuthenticationException::class)
    override suspend fun signInAsync(activity: FragmentActivity) {
        waitInitialization(activity)
    }

    /**
     * If an automatic sign-in is running and finishes with false, notifyError has already cleared
     * its deferred, so the recursive call takes the manual branch. If it finishes with true, no
     * manual flow starts.
     */
    override fun signIn(activity: Activity) {
        scope.launch {
            val activeSignIn = signInPending

            when {
                activeSignIn != null -> activeSignIn.await()
                automaticSignInPending == null -> {
                    signInPending = CompletableDeferred()
                    // The navigator is registered with navigation before navigate is called
                    // through preSignIn's callback.
                    activity.navigation.observeDestinationArgs(navigator)
                    preSignIn(activity, SignInType.MANUAL) {
                        navigator.navigate(activity)
                    }
                }
                // retry once a failed automatic sign in has finished
                else -> if (automaticSignInPending?.await() == false) signIn(activity)
            }
        }
    }

    override fun automaticSignIn(activity: Activity) {
        scope.launch {
            val activeSignIn = automaticSignInPending

            when {
                activeSignIn != null -> {
                    activeSignIn.await()
                }
                signInPending == null -> {
                    automaticSignInPending = CompletableDeferred()
                    // By default the ready callback does not sign in: it reports failure code
                    // 1205, which completes this deferred with false and lets a waiting manual
                    // request retry.
                    preSignIn(activity, SignInType.AUTOMATIC) {
                        rejectAutomaticSignIn(activity)
                    }
                }
                else -> {
                    if (signInPending?.await() == false) {
                        automaticSignIn(activity)
                    }
                }
            }
        }
    }

    override fun isSignInPossible(activity: Activity): Boolean {
        return false
    }

    /**
     * If initialization fails, its exception is relabelled with the caller's type, so notifyError
     * completes that flow's deferred. For example, an INIT failure during an automatic request
     * becomes an AUTOMATIC error and completes automaticSignInPending with false.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun preSignIn(activity: Activity, signInType: SignInType, onReady: (Activity) -> Unit) {
        try {
            waitInitialization(activity)
            onReady(activity)
        } catch (exception: AuthenticationException) {
            if (exception.type == SignInType.INIT) {
                notifyError(AuthenticationException(exception.code, exception.message, signInType))
            } else {
                notifyError(exception)
            }
        }
    }

    open fun rejectAutomaticSignIn(activity: Activity) {
        notifyError(AuthenticationException(1205, "store do not support automatic sign in", SignInType.AUTOMATIC))
    }

    /**
     * Completes both pending deferreds with true whatever the type, so callers waiting on either
     * flow stop without retrying. Analytics records true for manual and false for automatic, and
     * records nothing for other types.
     */
    fun onSignInSucceeded(authenticationInfo: AuthenticationInfo) {
        getLogger().info("signIn onSuccess: ${authenticationInfo.type}")
        navigator.onClose()
        authenticated = true
        playerId = authenticationInfo.playerId
        playerDisplayName = authenticationInfo.displayName
        when (authenticationInfo.type) {
            SignInType.MANUAL -> {
                analytics.track(AuthSuccessEvent(true))
            }
            SignInType.AUTOMATIC -> {
                analytics.track(AuthSuccessEvent(false))
            }
            else -> Unit
        }
        signInPending?.complete(true)
        signInPending = null
        automaticSignInPending?.complete(true)
        automaticSignInPending = null
        // Listeners run last, so they already see isAuthenticated and the player fields updated.
        listeners.forEachSynchronized { it.onSuccess(authenticationInfo) }
    }

    /**
     * Resolves only the deferred that matches the exception's type. Only manual errors are tracked
     * in analytics, and INIT-typed errors leave both deferreds untouched.
     */
    fun notifyError(authenticationException: AuthenticationException) {
        getLogger().info("signIn error $authenticationException, type:${authenticationException.type}")
        FelisErrorReporting.reportBreadcrumb("AuthenticationError", authenticationException.toString())
        navigator.onClose()
        when (authenticationException.type) {
            SignInType.MANUAL -> {
                analytics.track(AuthErrorEvent("${authenticationException.code}: ${authenticationException.message}"))
                signInPending?.complete(false)
                signInPending = null
            }
            SignInType.AUTOMATIC -> {
                automaticSignInPending?.complete(false)
                automaticSignInPending = null
            }
            else -> Unit
        }

        listeners.forEachSynchronized { it.onFailure(authenticationException) }
    }

    // Runs the initialization once; concurrent callers wait for the running job.
    @Throws(AuthenticationException::class)
    private suspend fun waitInitialization(activity: Activity) {
        // Fast path once initialization has succeeded; callers skip the scope and job logic
        // entirely.
        if (initialized) {
            return
        }

        // coroutineScope ties the async child to the caller, so a failure in initialize is
        // rethrown here rather than lost.
        coroutineScope {
            // await returns a non-null Unit when a job exists, so a second caller only waits and
            // the run block starts a job only when initJob is null.
            initJob?.await() ?: run {
                initJob = async { initialize(activity) }

                try {
                    initJob?.await()
                } catch (error: Throwable) {
                    // Clearing the job before rethrowing lets the next call start over, and the
                    // exception reaches preSignIn or signInAsync.
                    initJob = null
                    throw error
                }

                initJob = null
                initialized = true
            }
        }
    }
}
