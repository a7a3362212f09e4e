package storage

import backup.BackupSerializer

/** The store of backed-up values, written through its [serializer]. */
class BackupStore(val serializer: BackupSerializer)
