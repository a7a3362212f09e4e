/*
 * Wraps Facebook SDK login and Graph requests for the game engine and reports outcomes through
 * EngineHelper.sendMessageFB. The constructor initializes the SDK and, when a non-expired token
 * exists, restores cached user fields from SharedPreferences. init() must then run to create the
 * login callback that logIn() registers. Login results arrive through the activity-result event
 * forwarded to callbackManager, after which a Graph "me" request fills and persists the user
 * fields. The volatile loggedIn flag and user fields are shared by UI, SDK and worker threads.
 */
package com.ixtenix.engine.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook implements EventListener, SocialInterface {

    private static final String TAG = "FacebookAndroid";

    /**
     * Preference file holding the cached user id and names under the PREFS_ keys. logOut clears
     * it, and each login success or failure overwrites it.
     */
    private static final String SHARED_PREFERENCES = "FB_SHARED_PREFS_01";

    private static final String PREFS_USER_ID = "user_id";
    private static final String PREFS_USER_FIRST_NAME = "user_first_name";
    private static final String PREFS_USER_MIDDLE_NAME = "user_middle_name";
    private static final String PREFS_USER_LAST_NAME = "user_last_name";

    /** Permissions */

    private static final String PERMISSION_PROFILE = "public_profile";

    private static final String PERMISSION_FRIENDS = "user_friends";

    /** Fields */

    private static final String FIELD_FIRST_NAME = "first_name";
    private static final String FIELD_MIDDLE_NAME = "middle_name";
    private static final String FIELD_LAST_NAME = "last_name";

    private static final String FIELD_ID = "id";
    /**
     * Gender and age range are requested from the Graph but never stored.
     */
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_AGE_RANGE = "age_range";

    /**
     * installed is requested in the friends query and used to keep only friends who have the app.
     * data is the array key of that response.
     */
    private static final String FIELD_INSTALLED = "installed";
    private static final String FIELD_DATA = "data";

    /**
     * Written from the UI thread and SDK callbacks and read by engine calls, hence volatile. An
     * empty string means not yet loaded, and null means a failed login.
     */
    private volatile String userId = "";
    private volatile String firstName = "";
    private volatile String middleName = "";
    private volatile String lastName = "";

    /**
     * Set true on SDK login success or a restored token, and false on failure or logOut. It is not
     * enough on its own; see isLoggedIn.
     */
    private volatile boolean loggedIn;

    private Activity activity;

    private CallbackManager callbackManager;
    /**
     * Null until init() runs. logIn registers it with LoginManager, so init must come first.
     */
    private FacebookCallback<LoginResult> fbCallbackLoginResult;

    public Facebook(Activity activity) {
        this.activity = activity;

        Logger.info(TAG, "FB SDK version: %s", FacebookSdk.getSdkVersion());

        // With a stored, unexpired token, cached user data is restored on the UI thread, so an
        // earlier session counts as logged in without a new login flow. A missing or expired token
        // leaves loggedIn false.
        FacebookSdk.sdkInitialize(activity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
                Logger.debug(TAG, "initialized token: %s", fbAccessToken);

                if (fbAccessToken != null) {
                    if (!fbAccessToken.isExpired()) {
                        EngineHelper.runOnUiThreadCustom(new Runnable() {
                            @Override
                            public void run() {
                                loadSavedUserData();

                                loggedIn = true;
                                loggedIn = isLoggedIn(); // have to check "userId" as well
                            }
                        });
                    } else {
                        Logger.verbose(TAG, "onInitialized token expired");
                    }
                }
            }
        });

        // Activity results are forwarded to this manager. That is how LoginManager
        // results reach fbCallbackLoginResult.
        callbackManager = CallbackManager.Factory.create();

        // activity result event
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_ACTIVITY_RESULT_AFTER_RESUME, this);
    }

    /**
     * Removes every key from the preference file, including those written by saveUserData.
     */
    private void clearSavedUserData() {
        SharedPreferences fbPrefs = activity.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = fbPrefs.edit();
        prefsEditor.clear().apply();
    }

    /**
     * Must run on the UI thread; Preconditions.checkArgument throws IllegalArgumentException
     * otherwise. Missing keys load as empty strings, which makes isLoggedIn false.
     */
    private void loadSavedUserData() {
        Preconditions.checkArgument(Util.isUiThread());

        SharedPreferences fbPrefs = activity.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        userId = fbPrefs.getString(PREFS_USER_ID, "");
        firstName = fbPrefs.getString(PREFS_USER_FIRST_NAME, "");
        middleName = fbPrefs.getString(PREFS_USER_MIDDLE_NAME, "");
        lastName = fbPrefs.getString(PREFS_USER_LAST_NAME, "");
    }

    /**
     * Fetches the current user's profile with the current access token. On success the fields are
     * stored and persisted, then LoginCompleted is sent. Any Graph error, null body or missing
     * required field sends LoginFailed instead.
     */
    private void loadUserDataFromGraphAsync() {
        Logger.debug(TAG, "loadUserDataFromGraphAsync");

        Bundle fbParameters = new Bundle();
        fbParameters.putString("fields", FIELD_FIRST_NAME + "," + FIELD_LAST_NAME + "," + FIELD_MIDDLE_NAME + "," + FIELD_ID
                + "," + FIELD_GENDER + "," + FIELD_AGE_RANGE);
        GraphRequest fbGraphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "me", fbParameters, HttpMethod.GET,
                new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
							Logger.error(TAG, "FB graph request for 'me' error code: %s\n%s",
									Integer.valueOf(response.getError().getErrorCode()), response.getError().getErrorMessage());

							// The login is reported as failed, and cached user data is cleared.
							onFbLoginFailed("FB request log-in ERROR: " + response.getError().getErrorMessage());

						} else {
                            Logger.debug(TAG, "Got user data: %s", response.getJSONObject());

							try {

								JSONObject fbResponse = response.getJSONObject();
								if (fbResponse != null) {
									userId = fbResponse.getString(FIELD_ID);
									firstName = fbResponse.getString(FIELD_FIRST_NAME);
									// middle_name is optional, and optString gives "" when it is
									// absent. id, first_name and last_name use getString, which
									// throws JSONException when a field is absent, and the catch
									// below turns that into a login failure.
									middleName = fbResponse.optString(FIELD_MIDDLE_NAME);
									lastName = fbResponse.getString(FIELD_LAST_NAME);

									// Persisted before completion is signalled, so a later restart
									// restores the same user.
									saveUserData();

									onFbLoginCompleted();

                                } else {
									onFbLoginFailed("FB request log-in ERROR: user data is null");
								}

							} catch (Exception e) {

								Logger.error(TAG, "loadUserDataFromGraphAsync", e);

                                onFbLoginFailed("FB request log-in ERROR: " + e.toString());
							}
						}
					}
				});
        fbGraphRequest.executeAsync();
    }

    /**
     * Tells the engine init finished; init() calls it on the UI thread.
     */
    private void onFbInitCompleted() {
        Logger.debug(TAG, "onFbInitCompleted");

        EngineHelper.sendMessageFB("OnInitCompleted", "");
    }

    /**
     * Also reached from logIn for a user who is already logged in, so the engine gets
     * LoginCompleted either way.
     */
    private void onFbLoginCompleted() {
        Logger.debug(TAG, "onFbLoginCompleted");

        loggedIn = true;

        EngineHelper.sendMessageFB("LoginCompleted", "");
    }

    /**
     * Nulls and persists the user fields, then marks the user logged out. The UI-thread check in
     * saveUserData applies here too.
     */
    private void onFbLoginFailed(String errorMessage) {
        Logger.debug(TAG, "onFbLoginFailed: %s", errorMessage);

        // Null rather than "", so getUser omits these keys, because org.json's put removes a name
        // whose value is null.
        userId = null;
        firstName = null;
        middleName = null;
        lastName = null;
        saveUserData();

        loggedIn = false;

        EngineHelper.sendMessageFB("LoginFailed", errorMessage);
    }

    /**
     * Same UI-thread precondition as loadSavedUserData. apply() commits the edit asynchronously.
     */
    private void saveUserData() {
        Preconditions.checkArgument(Util.isUiThread());

        SharedPreferences fbPrefs = activity.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = fbPrefs.edit();
        prefsEditor.putString(PREFS_USER_ID, userId);
        prefsEditor.putString(PREFS_USER_FIRST_NAME, firstName);
        prefsEditor.putString(PREFS_USER_MIDDLE_NAME, middleName);
        prefsEditor.putString(PREFS_USER_LAST_NAME, lastName);
        prefsEditor.apply();
    }

    // /////////////////////////
    // SocialInterface
    // /////////////////////////

    @Deprecated
    @EngineCallback
    public void postToFeed(String toId, String name, String description, String link) {
        // Logs the call and posts nothing.
        Logger.debug(TAG, "postToFeed");
    }

    /**
     * Always returns false, so callers see posting as unavailable.
     */
    @Deprecated
    @EngineCallback
    public boolean canPostToFeed() {
        Logger.debug(TAG, "canPostToFeed");

        return false;
    }

    /**
     * Returns a JSON string of the cached fields plus a 128x128 picture URL built from userId. It
     * makes no network call and reflects whatever was last loaded, saved or cleared.
     */
    @Override
    @EngineCallback
    public String getUser() {
        Logger.debug(TAG, "getUser");

        JSONObject user = new JSONObject();
        try {
            user.put(FIELD_FIRST_NAME, firstName);
            user.put(FIELD_LAST_NAME, lastName);
            user.put(FIELD_MIDDLE_NAME, middleName);
            user.put(FIELD_ID, userId);
            // If userId is null after a failed login, the URL contains the text "null".
            user.put("img_url", "http://graph.facebook.com/" + userId + "/picture?type=square&width=128&height=128");

        } catch (JSONException e) {
            Logger.error(TAG, "getUser()", e);
        }

        return user.toString();
    }

    @Override
    @EngineCallback
    public boolean isLoggedIn() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "loggedIn: %b, userId: %s, CurrentAccessToken: %s", loggedIn, userId, AccessToken.getCurrentAccessToken());
        }

        // Example: a restored token with no cached id gives loggedIn true but userId "", so this
        // returns false. TextUtils.isEmpty also treats null as empty.
        return loggedIn && !TextUtils.isEmpty(userId);
    }

    @Override
    @EngineCallback
    public void logIn() {
        Logger.debug(TAG, "logIn");

        // Replies LoginCompleted at once if already logged in. Otherwise the SDK login result
        // arrives later through callbackManager and fbCallbackLoginResult.
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                if (isLoggedIn()) {
                    onFbLoginCompleted();

                } else {
                    // Registered again on every login attempt, just before the flow starts.
                    LoginManager.getInstance().registerCallback(//
                            callbackManager, fbCallbackLoginResult);

                    LoginManager.getInstance().logInWithReadPermissions(//
                            activity, Arrays.asList(PERMISSION_PROFILE, PERMISSION_FRIENDS));
                }
            }
        });
    }

    @Override
    @EngineCallback
    public void logOut() {
        Logger.debug(TAG, "logOut");

        // Cleared before the UI-thread work, so isLoggedIn reports false immediately, before the
        // SDK logout and the preference clear run.
        loggedIn = false;

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
                clearSavedUserData();
            }
        });
    }

    /**
     * Requests up to 1000 friends along with their installed flag. The engine receives
     * FriendsUsingAppListCompleted with a JSON array of only the friends whose installed is true,
     * each given an img_url. A Graph error or an unparsable body sends FriendsUsingAppListFailed.
     */
    @Override
    @EngineCallback
    public void getAppUsingFriends() {
        Logger.debug(TAG, "getAppUsingFriends");

        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                Bundle fbParameters = new Bundle();
                fbParameters.putInt("limit", 1000);
                fbParameters.putString("fields",
                        FIELD_FIRST_NAME + "," + FIELD_LAST_NAME + "," + FIELD_MIDDLE_NAME + "," + FIELD_ID + "," + FIELD_INSTALLED);

                GraphRequest fbGraphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", fbParameters,
                        HttpMethod.GET, new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(final GraphResponse response) {
                        if (response.getError() != null) {
                            Logger.error(TAG, "getAppUsingFriends() error code: %s\n%s", response.getError().getErrorCode(),
                                    response.getError().getErrorMessage());

                            EngineHelper.sendMessageFB("FriendsUsingAppListFailed", "");

                        } else {
                            // Parsing runs on a new worker thread instead of the callback's
                            // thread.
                            Thread t = new Thread() {

                                @Override
                                public void run() {
                                    // Starts true, so any exception before the Completed message
                                    // leads to exactly one Failed message.
                                    boolean isError = true;

                                    try {
                                        JSONObject fbResponse = response.getJSONObject();
                                        if (fbResponse != null) {
                                            JSONArray friendList = new JSONArray();
                                            JSONArray friends = fbResponse.getJSONArray(FIELD_DATA);
                                            JSONObject friend = null;

                                            for (int i = 0; i < friends.length(); i++) {
                                                // A malformed entry is logged and skipped, and the
                                                // rest of the list is still sent.
                                                try {
                                                    friend = (JSONObject) friends.get(i);

                                                    if (friend.has(FIELD_INSTALLED) && friend.getBoolean(FIELD_INSTALLED)) {
                                                        friend.put("img_url", "http://graph.facebook.com/" + friend.getString(FIELD_ID)
                                                                + "/picture?type=square&width=128&height=128");
                                                        friendList.put(friend);
                                                    }
                                                } catch (Exception e) {
                                                    Logger.error(TAG, "getAppUsingFriends", e);
                                                }
                                            }

                                            EngineHelper.sendMessageFB("FriendsUsingAppListCompleted", friendList.toString());

                                            isError = false;
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, "getAppUsingFriends", e);
                                    }

                                    if (isError) {
                                        EngineHelper.sendMessageFB("FriendsUsingAppListFailed", "");
                                    }
                                }
                            };

                            t.start();

                        }

                    }
                });

                fbGraphRequest.executeAsync();
            }
        });

    }

    @Override
    @EngineCallback
    public void init() {
        // On success, loggedIn is set, cached data is restored, and then the data is refreshed
        // from the Graph. Cancel and error both go through onFbLoginFailed.
        fbCallbackLoginResult = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                Logger.info(TAG, "FB log in: SUCCESS");

                loggedIn = true;
                // Cached values stand in until the Graph request completes and overwrites them.
                loadSavedUserData();
                loadUserDataFromGraphAsync();
            }

            @Override
            public void onCancel() {
                onFbLoginFailed("FB init log-in: CANCELED");
            }

            @Override
            public void onError(FacebookException exception) {
                onFbLoginFailed("FB init log-in: ERROR: " + exception.toString());
            }

        };

        // OnInitCompleted reaches the engine on the UI thread, after the callback has been
        // assigned.
        EngineHelper.runOnUiThreadCustom(new Runnable() {
            @Override
            public void run() {
                onFbInitCompleted();
            }
        });
    }

    @Override
    public void onEvent(final int eventId, final Object data) {
        // Only activity results are handled, and other event ids are ignored.
        switch (eventId) {
            case CommonEvents.MAIN_ACTIVITY_ON_ACTIVITY_RESULT_AFTER_RESUME: { // activity result
                // For activity results, the data is an ActivityResult. A BadParcelableException from its
                // intent is logged and the result is dropped.
                ActivityResult result = (ActivityResult) data;
                try {
                    callbackManager.onActivityResult(result.getRequestCode(), result.getResultCode(), result.getData());
                } catch (BadParcelableException e) {
                    Logger.error(TAG, "onEvent", e);
                }
                break;
            }
        }
    }

}
