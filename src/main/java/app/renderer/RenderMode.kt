package app.renderer

/** Where an HTML creative is shown: in a view that the caller places, or full screen. */
enum class RenderMode { INLINE, FULLSCREEN }
