// The session listener that the volume tracking names: told when a session starts.
package Te;

public interface SessionListener {
    void onSessionStarted();
}
