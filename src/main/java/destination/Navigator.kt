package destination

/** What Navigation.observeDestinationArgs observes a destination's arguments through; Navigation only names it. */
interface Navigator<TArgs>
