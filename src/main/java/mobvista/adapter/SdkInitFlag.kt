package mobvista.adapter

/** Whether the Mintegral (Mobvista) SDK has started in this process; set once its start succeeds. */
object SdkInitFlag {
    @Volatile
    var isInitialized = false
}
