/*
 * Presents a remote IBinder as a ValvoLixService, handing the binder and descriptor to zza.
 */
package valvolix;

import android.os.IBinder;

import com.google.android.gms.internal.playcore_age_signals.zza;

public final class ValvoLixProxy extends zza implements ValvoLixService {
    public ValvoLixProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
