/*
 * Suspending wrapper that only forwards its arguments to waitAndLoad.
 */
package ads.core

internal suspend fun AbstractAdController.waitAndLoadContinuation(request: AdLoadState, shouldWaitInitSdk: Boolean) {
    waitAndLoad(request, shouldWaitInitSdk)
}
