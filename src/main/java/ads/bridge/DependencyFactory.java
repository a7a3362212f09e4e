/*
 * Builds one dependency for the dependency-injection container on each get() call. The integer
 * type chosen at construction decides what to build, and the stored target object is cast to match
 * it. Codes 0 to 3 hand the target and the DiConstructor to static helpers on the interstitial,
 * native, rewarded and banner module interfaces. Code 4 returns the target as the Application. Any
 * other code builds an AppConfigChecker from the target and the constructor's logger and
 * AppMetaData.
 */
package ads.bridge;

import android.app.Application;

import com.smaato.sdk.banner.injections.BannerModuleInterface;
import com.smaato.sdk.core.appconfigcheck.AppConfigChecker;
import com.smaato.sdk.core.appconfigcheck.ExpectedManifestEntries;
import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.log.DiLogLayer;
import com.smaato.sdk.core.util.AppMetaData;
import com.smaato.sdk.interstitial.injections.InterstitialModuleInterface;
import com.smaato.sdk.nativead.injections.NativeModuleInterface;
import com.smaato.sdk.rewarded.injections.RewardedAdsModuleInterface;

public final class DependencyFactory implements ClassFactory {
    /**
     * Its real type must match the type code, because each branch of get() casts it; a mismatched
     * pair fails with ClassCastException only when get() runs.
     */
    public final Object target;
    // Selects which dependency get() creates.
    public final int type;

    public DependencyFactory(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        switch (this.type) {
            case 0:
                return InterstitialModuleInterface.a((InterstitialModuleInterface) this.target, diConstructor);
            case 1:
                return NativeModuleInterface.f((NativeModuleInterface) this.target, diConstructor);
            case 2:
                return RewardedAdsModuleInterface.e((RewardedAdsModuleInterface) this.target, diConstructor);
            case 3:
                return BannerModuleInterface.c((BannerModuleInterface) this.target, diConstructor);
            case 4:
                return (Application) this.target;
            default:
                // A new checker is built on every call, with AppMetaData read from the given
                // constructor each time.
                return new AppConfigChecker(DiLogLayer.getLoggerFrom(diConstructor), (ExpectedManifestEntries) this.target, (AppMetaData) diConstructor.get(AppMetaData.class));
        }
    }
}
