package destination

/** A place that Felis Navigation can navigate to; Navigation only names it. */
abstract class Destination
