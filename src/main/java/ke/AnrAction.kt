package ke

/** What the ANR watchdog does on a hang; [value] is the config's name for it. */
enum class AnrAction(val value: String) {
    Report("report"),
    Kill("kill"),
}
