package ads.provider

/** A renderer that the mediation hands to the app; its [loader] loads and shows the creative. */
interface AdProvider {
    val loader: Any
}
