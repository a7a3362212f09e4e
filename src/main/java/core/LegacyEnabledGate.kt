package core

import ads3.ManualNewsAdUnit

/** The manual news unit of the mediation, enabled only while the ad config has it. */
interface LegacyEnabledGate : ManualNewsAdUnit
