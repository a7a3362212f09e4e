package ad.selection;

import app.compose.drawable.DependencyFactory;

import io.bidmachine.x0_2;

public abstract class AdUnitsDefaults {
    /**
     * A shared static holder that wraps DependencyFactory(6) as a lazy value.
     */
    public static final Ip.u_2 defaultLazy = x0_2.D(new DependencyFactory(6));
}
