package splash

import activityscope.ScopeRegistry

/** Where each splash activity finds its [SplashComponent]. */
object SplashComponents {
    val registry = ScopeRegistry()
}
