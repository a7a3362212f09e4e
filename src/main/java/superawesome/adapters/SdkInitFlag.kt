package superawesome.adapters

/** Whether this process has started the SuperAwesome SDK; the three adapters share it. */
internal object SdkInitFlag {
    var initialized = false
}
