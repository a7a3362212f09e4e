package network

/** The ad networks' settings that an ad unit launcher is given (the launchers hold it; nothing reads it yet). */
class AdNetworkConfig
