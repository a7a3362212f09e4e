package extensions

import components.SdkComponent

/** An optional extension of the app that is loaded once, when it is present. */
interface ExtensionService : SdkComponent<Unit>
