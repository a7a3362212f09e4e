package sdk.framework.core.runtime.stage

/** Told when the app reaches a stage of its start. */
fun interface StageListener {
    enum class Stage { APP_LOADING }

    fun onStage(stage: Stage)
}
