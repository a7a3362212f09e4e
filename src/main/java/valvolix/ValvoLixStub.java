package valvolix;

import com.google.android.gms.internal.playcore_age_signals.zzb;

public abstract class ValvoLixStub extends zzb implements ValvoLixService {
    public static final int NONE = 0;

    protected ValvoLixStub() {
        // Passes null to the base constructor; subclasses must supply the ValvoLixService
        // methods.
        super(null);
    }
}
