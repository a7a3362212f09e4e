package sdk

/** Marks a part of the SDK that is found and loaded as a component (system features, loaders). */
interface SdkComponent
