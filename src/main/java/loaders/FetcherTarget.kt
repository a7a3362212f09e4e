package loaders

/** A target that data can be fetched for; [factory] makes its fetcher, or null when it has none. */
interface FetcherTarget<T> {
    fun factory(): T?
}
