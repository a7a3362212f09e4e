package app.ui

/** One collected value for the UI. */
data class UiValue(val value: Any?)
