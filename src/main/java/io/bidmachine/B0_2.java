/*
 * Executable that takes a C0 holding an init response and a session id and acts on the s0_2 held
 * in the holder's target. Mode 0 passes the current session id, the response and the stored id to
 * that target's b. Any other mode registers each ad network listed in the response with
 * NetworkRegistry.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.protobuf.AdNetwork;

import java.util.List;

import provider.ConnectionProviderHolder;

public final class B0_2 implements Executable {
    public final int a;
    public final ConnectionProviderHolder b;

    public B0_2(ConnectionProviderHolder connectionProviderHolder, int i) {
        this.a = i;
        this.b = connectionProviderHolder;
    }

    @Override
    public final void execute(Object obj) {
        switch (this.a) {
            case 0:
                C0 initData = (C0) obj;
                String sessionId = SessionManager.get().getSessionId();
                ((s0_2) this.b.target).b(sessionId, initData.a, initData.b);
                return;
            default:
                C0 storedData = (C0) obj;
                Context context = ((s0_2) this.b.target).s;
                // Registration needs the target's Context; when it is null, the call does nothing.
                if (context != null) {
                    List<AdNetwork> adNetworksList = storedData.a.getAdNetworksList();
                    // A null network list ends the call without registering anything.
                    if (adNetworksList != null) {
                        for (AdNetwork registerInitNetwork : adNetworksList) {
                            NetworkRegistry.registerInitNetwork(context, registerInitNetwork);
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
