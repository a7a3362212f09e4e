package initializers

import ads.banner.CreativeApi

/** The value that a network's helper makes on first use: kind 5 is BidMachine's creative API, which names no API frameworks. */
class LazyInitializer(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = if (kind == 5) CreativeApi("BidMachine", emptySet(), emptySet()) else null
}
