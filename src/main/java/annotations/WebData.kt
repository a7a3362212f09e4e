package annotations

/** Marks a binding overload that the web build of the game calls with numeric ids. */
annotation class WebData
