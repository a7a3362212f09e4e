package metrics

/** A default measurement, as ProviderLambda's defaultConfig makes it; no caller reads a member of it. */
class Measurement
