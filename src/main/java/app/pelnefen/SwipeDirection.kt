package app.pelnefen

/** Which way an age gate arrow points. */
enum class SwipeDirection { Left, Right }
