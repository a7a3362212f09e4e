package navidad.adapters.ad

import com.ixtenix.inventory.navidad.core.display.ContainerAdDisplayController

/** The dream-bubble unit: the display that puts the ad in the app's container. */
internal interface ComplianceConfig {
    val display: ContainerAdDisplayController
}
