package manualnews

/** The news creative now current: its id, content and impression URL. */
class ActiveCreative(private val id: String, val content: String, private val impressionUrl: String?) {
    fun getId(): String = id

    fun getImpressionUrl(): String? = impressionUrl
}
