/*
 * Declares the sign-in contract as a Component over Context. It covers state queries, several
 * sign-in entry points (callback-based, listener-based and fire-and-forget), forwarding of
 * activity results, player info and leaderboard display. Results of requestSignIn and
 * registerCallback arrive through the nested AuthCallback. AuthenticationListener and DoneListener
 * are imported types.
 */
package com.ixtenix.felis.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import auth.AuthenticationCallback
import auth.AuthenticationListener
import authdata.Leaderboard
import authdata.SignInError
import authdata.SignInResult
import callback.DoneListener
import com.ixtenix.felis.MainActivity
import component.Component

interface Authentication : Component<Context> {
    fun canSignIn(currentActivity: MainActivity): Boolean
    fun isAvailable(): Boolean
    fun isAuthenticated(): Boolean
    fun isSignedIn(): Boolean
    fun isSignOutSupported(): Boolean
    /**
     * Returns Any?, so each implementation chooses what, if anything, to hand back.
     */
    fun authenticate(activity: FragmentActivity, callback: AuthenticationCallback): Any?
    fun authenticateWithListener(activity: FragmentActivity, onDoneListener: DoneListener)

    fun signIn(activity: FragmentActivity)
    fun signOut(activity: FragmentActivity)
    fun requestSignIn(activity: FragmentActivity, callback: AuthCallback)
    fun registerCallback(callback: AuthCallback)
    fun addListener(listener: AuthenticationListener)
    /**
     * Takes the raw onActivityResult arguments from the caller; data is nullable, as Android
     * allows.
     */
    fun handleActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    fun getPlayerDisplayName(): String?
    fun getPlayerId(): String?
    fun showSignIn(activity: FragmentActivity)
    fun getErrorCode(context: Context): Int?
    fun showLeaderboard(
        activity: FragmentActivity,
        leaderboard: Leaderboard,
        score: Int,
        onDone: () -> Unit
    )

    /**
     * Callback type taken by requestSignIn and registerCallback, delivering either a SignInResult
     * or a SignInError.
     */
    interface AuthCallback {
        fun onSignedIn(authResult: SignInResult)
        fun onError(exception: SignInError)
    }

    /**
     * Separate from the imported DoneListener that authenticateWithListener takes.
     */
    interface OnDoneListener {
        fun onDone()
    }
}
