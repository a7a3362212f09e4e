package share

/** Sharing the game's texts, images and videos through the system's share sheet. */
interface Share
