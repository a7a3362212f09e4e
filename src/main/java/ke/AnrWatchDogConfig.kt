package ke

/** Internal config for the ANR WatchDog */
data class AnrWatchDogConfig(
    val threshold: Long,
    val action: AnrAction,
    val memoryTrimLevelFilters: List<Int>?,
)
