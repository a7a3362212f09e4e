/*
 * Session observer that calls c on its E0_2 when a session reports START and ignores every other
 * status.
 */
package io.bidmachine;

public final class D0_2 implements SessionManager.Observer {
    public final E0_2 a;

    public D0_2(E0_2 initManager) {
        this.a = initManager;
    }

    @Override
    public final void onSessionEvent(SessionManager.Status status) {
        if (status == SessionManager.Status.START) {
            this.a.c();
        }
    }
}
