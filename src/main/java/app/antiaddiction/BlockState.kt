package app.antiaddiction

/** Whether anti-addiction blocks the player now. */
enum class BlockState {
    ALLOWED,
    BLOCKED,
}
