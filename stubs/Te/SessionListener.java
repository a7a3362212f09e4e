// Stand-in for an R8-merged internal of the session tracking of a DI generation not in the tree
// (the volume tracking names it): a listener told when a session starts.
package Te;

public interface SessionListener {
    void onSessionStarted();
}
