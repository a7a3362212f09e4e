package events

/** The game wall shows again (opened, or the app came back while it showed). */
class GameWallResumeEvent
