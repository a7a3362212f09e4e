package grid

/** A change of the grid (the app's config): each config that loads (remoteconfig.ConfigData) is one. */
interface GridUpdate

/** A fresh grid was downloaded and stored. */
object GridUpdateDownloaded : GridUpdate
