package screens;

/**
 * A screen that a renderer shows over its content.
 */
public interface Screen {
    void onPause();

    void onResume();
}
