package ads.support

import kotlin.jvm.internal.DefaultConstructorMarker

// Constructed only with the synthetic marker that Kotlin passes to generated constructors.
class ConstructorMarkerHolder(@Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?)
