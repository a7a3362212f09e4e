package app.tasks

import kotlinx.coroutines.CoroutineScope

/** Runs the collected tasks on its scope. */
class Factory(val scope: CoroutineScope)
