package platform

/** The platform component: the process-wide parts that the platform's services share. */
interface Platform
