package app.launcher

/** Something that opens apps in the store for an activity. */
interface LaunchHandler
