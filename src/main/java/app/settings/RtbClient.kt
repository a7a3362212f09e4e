package app.settings

/** What app.settings.RepositoryHolder is; it declares no members. */
interface RtbClient
