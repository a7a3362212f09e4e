package backup

/** Writes and reads the values that the backup store keeps. */
class BackupSerializer
