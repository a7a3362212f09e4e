// Part of the stand-in for the JW Player SDK (not served): a callback (repackaged as lifecycle) that the
// SDK's LifecycleEventDispatcher calls when its lifecycle is destroyed.
package lifecycle;

public interface LifecycleCallback {
    void onDestroy();
}
