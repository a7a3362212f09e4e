package remoteconfig

/** The part of the remote config that the cross-promotion hub reads: its entries. */
class ConfigData(val hubEntries: List<String>?) : grid.GridUpdate
