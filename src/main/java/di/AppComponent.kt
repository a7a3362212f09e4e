package di

import app.installed.AdConfig
import performance.PerformanceTracker

/** The app's parts that crash reporting reads. */
interface AppComponent {
    fun adConfig(): AdConfig
    fun sessionTracker(): Any
    fun performanceTracker(): PerformanceTracker
}
