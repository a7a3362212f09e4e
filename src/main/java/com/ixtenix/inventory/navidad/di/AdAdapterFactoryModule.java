/*
 * Dagger module that supplies ad adapter factories. The external factory is bound alone under a
 * name, while the offline factory, the Rtb factory and every network factory that can be loaded by
 * reflection are all added to one Set<AdAdapterFactory> multibinding. Network factories are found
 * by fully qualified class name at runtime. A class that is missing or cannot be built is left out
 * of the set after an error event is sent and a debug line is logged, so the set holds only the
 * networks that are present in the build.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.external.ExternalAdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.offline.OfflineAdAdapterFactory;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapterFactory;
import com.ixtenix.inventory.navidad.core.events.types.AdFactoryLoadFailed;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;

import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;
import dagger.multibindings.IntoSet;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@dagger.Module
public abstract class AdAdapterFactoryModule {

    /**
     * Shared by the static methods below; failures are logged only at debug level, and the error
     * events carry the details.
     */
    private static Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Network factory class names, resolved one by one through getFactoryWithReflection. Being a
     * HashSet, it is iterated in no fixed order, and a name added twice is kept only once. A name
     * is all that is needed to list a network here, but its class must meet the constructor rule
     * of getFactoryWithReflection.
     */
    private static final Set<String> implementationClassSet = new HashSet<String>() {{
        //region Network Factories
        add("com.ixtenix.inventory.navidad.adapters.admob.AdmobAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.adx.AdxAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.applifier.ApplifierAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.applovin.ApplovinAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.chartboost.ChartboostAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.facebook.FacebookAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.fyber.FyberAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.inmobi.InmobiAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.mobvista.MobvistaAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.mytarget.MytargetAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.smaato.SmaatoAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.superawesome.SuperawesomeAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.supersonic.SupersonicAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.vungle.VungleAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.amazon.AmazonAdAdapterFactory");
        add("com.ixtenix.inventory.navidad.adapters.ironsource.IronSourceMediationAdAdapterFactory");
        //endregion
    }};

    /**
     * Needs a public constructor that takes exactly (AppServices, AdAdapterFilterFactory), because
     * getConstructor finds only public constructors. Each of the five reflective failures below
     * returns null after its event and log. Exceptions that are not caught, such as a
     * ClassCastException when the loaded class is not an AdAdapterFactory, reach the caller.
     */
    private static AdAdapterFactory getFactoryWithReflection(AppServices appServices, AdAdapterFilterFactory adAdapterFilterFactory, String factoryName) {
        try {
            return (AdAdapterFactory) Class.forName(factoryName).getConstructor(AppServices.class, AdAdapterFilterFactory.class).newInstance(appServices, adAdapterFilterFactory);
        } catch (ClassNotFoundException e) {
            AdFactoryLoadFailed.sendErrorEvent(appServices, e, factoryName);
            LOGGER.debug("Factory {} not found", factoryName);
        } catch (NoSuchMethodException e) {
            AdFactoryLoadFailed.sendErrorEvent(appServices, e, factoryName);
            LOGGER.debug("No constructor found for {}", factoryName);
        } catch (IllegalAccessException e) {
            AdFactoryLoadFailed.sendErrorEvent(appServices, e, factoryName);
            LOGGER.debug("Wrong parameters inputted for {}", factoryName);
        } catch (InvocationTargetException e) {
            // InvocationTargetException means the factory's own constructor threw; the exception
            // it threw is wrapped inside e.
            AdFactoryLoadFailed.sendErrorEvent(appServices, e, factoryName);
            LOGGER.debug("Wrong class invoked {}", factoryName);
        } catch (InstantiationException e) {
            AdFactoryLoadFailed.sendErrorEvent(appServices, e, factoryName);
            LOGGER.debug("Exception during initialization of class {}", factoryName);
        }

        return null;
    }

    @Provides
    @Named("ExternalAdapterFactory")
    @Singleton
    static AdAdapterFactory provideExternalAdapterFactory(AppServices appServices, AdAdapterFilterFactory adAdapterFilterFactory) {
        return new ExternalAdAdapterFactory(appServices, adAdapterFilterFactory);
    }

    @Provides
    @ElementsIntoSet
    static Set<AdAdapterFactory> provideModuleAdAdapterFactories(AppServices appServices, AdAdapterFilterFactory adAdapterFilterFactory) {
        Set<AdAdapterFactory> adAdapterFactorySet = new HashSet<>();

        for (String className : implementationClassSet) {
            AdAdapterFactory adAdapterFactory = getFactoryWithReflection(appServices, adAdapterFilterFactory, className);
            // Null marks a class that failed to load, and skipping it keeps nulls out of the
            // multibinding.
            if (adAdapterFactory != null) {
                adAdapterFactorySet.add(adAdapterFactory);
            }
        }

        return adAdapterFactorySet;
    }

    @Provides
    @IntoSet
    @Singleton
    static AdAdapterFactory provideOfflineAdapterFactory(AppServices appServices, AdAdapterFilterFactory adAdapterFilterFactory) {
        // One singleton offline factory, always present in the set whatever the reflective loading
        // returns.
        return new OfflineAdAdapterFactory(appServices, adAdapterFilterFactory);
    }

    @Provides
    @IntoSet
    @Singleton
    static AdAdapterFactory provideCyneTraFactory(AppServices appServices, AdAdapterFilterFactory adAdapterFilterFactory) {
        // The method name says CyneTra but it builds an RtbAdAdapterFactory. The generated factory
        // class is named after the method.
        return new RtbAdAdapterFactory(appServices, adAdapterFilterFactory);
    }
}
