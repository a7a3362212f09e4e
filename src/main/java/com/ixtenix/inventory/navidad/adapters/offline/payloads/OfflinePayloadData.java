package com.ixtenix.inventory.navidad.adapters.offline.payloads;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An offline adapter config's ext. The offline banner shows the image that the app ships, so it
 * reads nothing from it yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflinePayloadData {
}
