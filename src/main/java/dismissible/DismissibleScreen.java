package dismissible;

import screens.Screen;

/**
 * A screen that back dismisses.
 */
public interface DismissibleScreen extends Screen {
    void dismiss();
}
