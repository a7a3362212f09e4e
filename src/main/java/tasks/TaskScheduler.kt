package tasks

/** Runs tasks off the caller. */
interface TaskScheduler
