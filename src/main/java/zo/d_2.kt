package zo

import com.ixtenix.felis.core.database.FelisDatabase
import di.AppComponent
import di.AppComponentImpl
import javax.inject.Provider

/** The Felis database of the app's component, opened on first use. */
object d_2 {
    @JvmField
    val c: Provider<FelisDatabase> = Provider { (AppComponent.requireAppComponent() as AppComponentImpl).databaseProvider.get() }
}
