package ke

/** Base class for config states. */
internal sealed class ConfigStateBase
