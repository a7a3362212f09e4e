package fetching

/** The data that a fetcher target's factory fetches. */
class FetchData
