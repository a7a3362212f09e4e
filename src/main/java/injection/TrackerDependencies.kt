package injection

import com.ixtenix.felis.core.database.FelisDatabase
import javax.inject.Provider
import sender.EventSenderProvider

/** What the O7 tracker's event store needs: connectivity, the sender and the database. */
internal class TrackerDependencies(
    val connectivity: ConnectivityComponent,
    val eventSender: EventSenderProvider,
    val database: Provider<FelisDatabase>,
)
