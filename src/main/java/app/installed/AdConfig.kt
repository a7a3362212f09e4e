package app.installed

/** The ad configuration's values that crash reports carry. */
interface AdConfig
