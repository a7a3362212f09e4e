package ads.rendering

import ads.banner.AdType2
import app.rtb.RtbContextFactory
import inventory.navidad.taskexecutor.TaskExecutorService

/** Renders in-house (RTB) creatives of one ad type with the executor's threads. */
class AdRenderer(
    val type: AdType2,
    val contextFactory: RtbContextFactory,
    val taskExecutorService: TaskExecutorService,
    val loader: io.bidmachine.k0_2,
)
