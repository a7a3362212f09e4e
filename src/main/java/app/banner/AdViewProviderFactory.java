/*
 * Supplies a fresh AdViewProvider for each get call.
 */
package app.banner;

import dependency.InstanceProvider;

public final class AdViewProviderFactory implements InstanceProvider {

    @Override
    public Object get() {
        return new AdViewProvider();
    }
}
