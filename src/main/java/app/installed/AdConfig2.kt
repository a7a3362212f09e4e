package app.installed

/** A source of the app's config that a feature reads its settings from. */
interface AdConfig2
