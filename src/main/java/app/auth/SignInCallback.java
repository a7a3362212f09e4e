/*
 * Receives the outcome of a sign-in: an exception on failure, or authentication info on success.
 */
package app.auth;

public interface SignInCallback {
    void onFailure(AuthenticationException authenticationException);

    void onSuccess(AuthenticationInfo authenticationInfo);
}
