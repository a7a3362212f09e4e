package com.ixtenix.compliance.core.collector

/** What started a preference collection (stored under PREFERENCE_COLLECTION_INITIATOR). */
enum class Initiator { INSTALL, PREFERENCES_MIGRATION, PREFERENCE_SETTINGS, APP }
