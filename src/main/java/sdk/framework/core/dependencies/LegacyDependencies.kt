package sdk.framework.core.dependencies

import sdk.framework.legacy.dependencies.DispatcherProviderDependencyImpl
import sdk.framework.legacy.dependencies.GmsDependencyImpl
import sdk.framework.legacy.dependencies.Services4DependencyImpl
import sdk.framework.legacy.dependencies.WebViewDependencyImpl

/** What the Felis core takes from the legacy (funnetworks) side of the app. */
class LegacyDependencies(
    val webViewDependency: WebViewDependencyImpl,
    val gmsDependency: GmsDependencyImpl,
    val services4Dependency: Services4DependencyImpl,
    val dispatcherProviderDependency: DispatcherProviderDependencyImpl,
)
