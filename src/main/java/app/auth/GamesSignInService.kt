/*
 * Declares a games sign-in service as an SDK component over a Context. It exposes the player's
 * sign-in state, id and display name, plus sign-in, sign-out and login through a FragmentActivity.
 * It also takes callbacks, a player listener and the activity's resume, result and back-press
 * events, and shows achievements and leaderboards.
 */
package app.auth

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity


import components.SdkComponent

import functions.LeaderboardRequest

import players.PlayerListener

interface GamesSignInService : SdkComponent<Context> {
    val isAvailable: Boolean

    val isAuthenticated: Boolean

    val isSignOutSupported: Boolean

    val playerId: String?

    val playerDisplayName: String?

    suspend fun login(activity: FragmentActivity?)

    fun addCallback(callback: SignInCallback?)

    fun getStatusCode(context: Context?): Int?

    fun handleBackPress(activity: FragmentActivity?): Boolean

    /** The request is passed on untyped: only the service knows its achievements query. */
    fun loadAchievements(activity: FragmentActivity?, request: Any?)

    fun onActivityResult(activity: FragmentActivity?, requestCode: Int, resultCode: Int, intent: Intent?)

    fun onResume(activity: FragmentActivity)

    fun setPlayerListener(listener: PlayerListener?)

    fun showAchievements(activity: FragmentActivity)

    /**
     * The type uses AuthenticationType to mark whether the player asked for the leaderboard
     * (MANUAL) or the service showed it on its own (AUTOMATIC); it may be null.
     */
    fun showLeaderboard(activity: FragmentActivity, type: AuthenticationType?, requestCode: Int, request: LeaderboardRequest?)

    fun signIn(activity: FragmentActivity?, callback: SignInCallback?)

    fun signOut(activity: FragmentActivity)

    fun isSignedIn(): Boolean
}
