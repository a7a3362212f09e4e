package display

/** The screen's orientation, by which a video's media file is picked. */
enum class Orientation { PORTRAIT, LANDSCAPE }
