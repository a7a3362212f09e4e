package lifecycle;

/**
 * Activity events that a renderer follows.
 */
public interface ActivityLifecycleListener {
    void onBackPressed();

    void onPause();

    void onResume();
}
