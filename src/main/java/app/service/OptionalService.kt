package app.service

import components.SdkComponent

/** A part that the app loads when the build includes one; the build includes none. */
interface OptionalService : SdkComponent<Unit>
