/*
 * Links page script to playlist-item callbacks: construction posts an ActionRunnable to the
 * handler, and script calling onPlaylistItemCallbackInvoked makes the host run resolvePromise()
 * with no arguments.
 */
package playerbridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.callbacks2.ActionRunnable;

import com.jwplayer.api.b.a.t_2;

import session.Session;
import scripting.ScriptHost;
import script.ScriptArg;

public final class PlaylistItemBridge {
    public final ScriptHost host;

    public PlaylistItemBridge(Handler handler, Session session, ScriptHost scriptHost, t_2 notifier) {
        this.host = scriptHost;
        handler.post(new ActionRunnable(23, this, session));
    }

    @JavascriptInterface
    public final void onPlaylistItemCallbackInvoked(String str, int i) {
        ScriptHost scriptHost = this.host;
        ScriptArg[] scriptArgArr = new ScriptArg[0];
        scriptHost.bridge.invoke("resolvePromise()", true, scriptArgArr);
    }
}
