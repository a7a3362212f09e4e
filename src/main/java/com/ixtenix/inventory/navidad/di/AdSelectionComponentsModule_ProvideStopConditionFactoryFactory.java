/*
 * Supplies the StopConditionFactory from AdSelectionComponentsModule through a stateless factory,
 * whose get and static provide method both reject a null module result with a
 * NullPointerException.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdSelectionComponentsModule_ProvideStopConditionFactoryFactory implements Factory<StopConditionFactory> {
    @Override
    public StopConditionFactory get() {
        return provideStopConditionFactory();
    }

    public static AdSelectionComponentsModule_ProvideStopConditionFactoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static StopConditionFactory provideStopConditionFactory() {
        return Preconditions.checkNotNull(AdSelectionComponentsModule.provideStopConditionFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The holder class is first initialized when create reads INSTANCE, so the single shared
     * factory is built lazily and exactly once under the JVM's class initialization rules.
     */
    private static final class InstanceHolder {
        private static final AdSelectionComponentsModule_ProvideStopConditionFactoryFactory INSTANCE = new AdSelectionComponentsModule_ProvideStopConditionFactoryFactory();
    }
}
