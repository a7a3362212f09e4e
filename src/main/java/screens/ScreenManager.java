package screens;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A renderer's screens, the top one first.
 */
public class ScreenManager {
    public final Deque<Screen> screens = new ArrayDeque<>();
}
