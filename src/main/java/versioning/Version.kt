package versioning

/** A major.minor.patch version, as ProviderLambda parses "3.7.1" and falls back to 0.0.0. */
data class Version(val major: Int, val minor: Int, val patch: Int) {
    companion object {
        /** Null unless [text] is three dot-separated whole numbers. */
        fun parse(text: String): Version? {
            val parts = text.split('.').map { it.toIntOrNull() ?: return null }
            return if (parts.size == 3) Version(parts[0], parts[1], parts[2]) else null
        }
    }
}
