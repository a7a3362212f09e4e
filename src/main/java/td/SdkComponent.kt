package td

/** A part of the SDK that the app looks up by interface. */
interface SdkComponent
