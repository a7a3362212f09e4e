package ad.selection;

import app.compose.drawable.DependencyFactory;

import kotlin.LazyKt;

/**
 * One shared lazy value, created by DependencyFactory(6) on first access.
 */
public abstract class AdUnitsDefaults {
    public static final Ip.u_2 defaultLazy = LazyKt.lazy(new DependencyFactory(6));
}
