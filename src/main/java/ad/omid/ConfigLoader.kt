package ad.omid

import config.ConfigRepository
import inject.Provider2
import services.AppServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the config value from the [ConfigRepository] on the IO dispatcher and stores it on
 * [holder].
 */
internal class ConfigLoader(
    private val holder: BackgroundTasks,
) {
    suspend fun run() {
        // Only the Provider2 cast is checked at runtime. The ConfigRepository type argument is
        // unchecked.
        val configRepo = (AppServices.instance.repositories as Provider2<ConfigRepository>).get()
        holder.config = withContext(Dispatchers.IO) { configRepo.load() }
    }
}
