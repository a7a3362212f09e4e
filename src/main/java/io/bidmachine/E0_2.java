/*
 * Manages init requests. The constructor registers a session observer, so each session START calls
 * c. c drops any current A0_2 task under the lock and starts a new one against the init URL queue
 * in the background, linking it to the shared I0_2. a replays the Base64-encoded init response
 * cached in preferences to an Executable, together with the stored session id.
 */
package io.bidmachine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.bidmachine.protobuf.InitResponse;

import prefs.PreferenceUtils;
import provider.ConnectionProviderHolder;
import util.Utils;

public final class E0_2 {
    /**
     * Current init task; it is read and replaced only while holding the lock e.
     */
    public A0_2 d= null;
    public final String b;
    public final ConnectionProviderHolder c;
    public final Object e;
    public final I0_2 f;
    public final Context a;

    public E0_2(Context context, String str, final ConnectionProviderHolder connectionProviderHolder) {
        this.e = new Object();
        SessionManager sessionManager = SessionManager.get();
        this.a = context;
        this.b = str;
        this.c = connectionProviderHolder;
        this.f = new I0_2(this, sessionManager.getSessionId());
        sessionManager.addObserver(new D0_2(this));
    }

    // Hands the init response cached in preferences, if any, to the executable.
    public final void a(Executable executable) {
        InitResponse initResponse;
        Context context2 = this.a;
        SharedPreferences preferences = u0_2.a(context2);
        String string = preferences.getString("initData", null);
        try {
            // If decoding or parsing throws, the cached entry is removed and the executable is not
            // called.
            initResponse = InitResponse.parseFrom(Base64.decode(string, 0));
        } catch (Exception e) {
            PreferenceUtils.remove(preferences, "initData");
            initResponse = null;
        }
        String string2 = PreferenceUtils.getString(u0_2.a(context2), "init_data_session_id", null);
        if (string2 == null) {
            // A missing session id becomes an empty string, so C0 never receives null there.
            string2 = "";
        }
        if (initResponse != null) {
            executable.execute(new C0(initResponse, string2));
        }
    }

    public final void b() {
        synchronized (this.e) {
            if (this.d != null) {
                // Clears the g link to f that c set before forgetting the task.
                this.d.g = null;
                this.d = null;
            }
        }
    }

    public final void c() {
        synchronized (this.e) {
            // b takes the same lock again, which Java monitors allow, so the old task is detached
            // before the new one is stored.
            b();
            A0_2 initTask = new A0_2(this.a, this.b, UrlProvider.getInitUrlQueue());
            this.d = initTask;
            initTask.g = this.f;
            // The InitLoading start is recorded on the task's c before the background run begins.
            this.d.c.eventStart(TrackEventType.InitLoading, null);
            Utils.runInBackground(new z0_2(this.d));
        }
    }
}
