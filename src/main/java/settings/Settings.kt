package settings

/** The settings that app.events.EnvironmentSettings groups; no caller reads a member of them. */
interface Settings
