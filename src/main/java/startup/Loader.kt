package startup

/** The start-up parts' name for a part that is loaded with its argument (see [SdkComponent]). */
typealias Loader<T> = SdkComponent<T>
