package orientation

/** Marks an activity whose orientation the app's parts may reset (resetOrientation). */
interface OrientationListener
