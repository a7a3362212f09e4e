package selector

/** A selection that always picks the same number of ads. */
class FixedSelector(val count: Int) : AdSelector
