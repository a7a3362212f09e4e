package app.environment

/** The device and app environment the mediation reports with its requests. */
interface EnvironmentInfo
