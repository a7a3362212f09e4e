package core

import ads3.AutoNewsAdUnit

/** The auto news unit of the mediation, enabled only while the ad config has it. */
interface InventoryEnabledGate : AutoNewsAdUnit
