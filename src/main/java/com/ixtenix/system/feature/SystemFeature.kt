package com.ixtenix.system.feature

/** A device feature of the system module, as the engine finds it among the system features. */
interface SystemFeature : com.ixtenix.felis.core.info.systemfeature.SystemFeature
