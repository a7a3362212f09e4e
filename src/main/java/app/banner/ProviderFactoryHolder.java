/*
 * Holds one shared AdViewProviderFactory, created when this class initialises.
 */
package app.banner;

public abstract class ProviderFactoryHolder {
    public static final AdViewProviderFactory providerFactory = new AdViewProviderFactory();
}
