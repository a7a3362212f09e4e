// Stand-in for the Moloco SDK's default config handler, which no registry serves: RemoteConfigStore
// only makes one.
package com.moloco.sdk.internal.services.config.handlers

internal class DefaultConfigHandler
