package share.model

/** What is shared: its MIME type. */
enum class ShareType(val mimeType: String) {
    TEXT("text/plain"),
    IMAGE("image/png"),
    VIDEO("video/mp4"),
}
