/*
 * Declares the contract for a game-services sign-in component, extending SdkComponent. It covers
 * sign-in state and player queries, sign-in and sign-out, and Activity lifecycle hooks such as
 * result, resume and back-press handling. It also covers achievement, leaderboard and score
 * operations, each of which takes the hosting FragmentActivity.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.moloco.sdk.acm.services.j_2;
import com.ixtenix.felis.MainActivity;

import components.SdkComponent;

import games.PlayerListener;
import games.ScoreSubmission;

import leaderboard.LeaderboardRequest;

public interface GamesSignInService extends SdkComponent {
    void addCallback(SignInCallback signInCallback);

    Integer getStatusCode(Context context);

    boolean handleBackPress(MainActivity mainActivity);

    boolean isAuthenticated();

    boolean isAvailable();

    boolean isSignOutSupported();

    void loadAchievements(FragmentActivity fragmentActivity, j_2 request);

    void onActivityResult(MainActivity mainActivity, int requestCode, int resultCode, Intent intent);

    void onResume(FragmentActivity fragmentActivity);

    void setPlayerListener(PlayerListener playerListener);

    void showAchievements(FragmentActivity fragmentActivity);

    void showLeaderboard(FragmentActivity fragmentActivity, AuthenticationType authenticationType, int requestCode, LeaderboardRequest leaderboardRequest);

    void signIn(FragmentActivity fragmentActivity, SignInCallback signInCallback);

    void signOut(FragmentActivity fragmentActivity);

    /**
     * The result is a plain Object, so callers must know the implementation's result type before
     * using it.
     */
    Object submitScore(FragmentActivity fragmentActivity, ScoreSubmission scoreSubmission);

    String getPlayerDisplayName();

    String getPlayerId();

    boolean isSignedIn();
}
