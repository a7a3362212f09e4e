package selector

/** A selection that picks as many ads as its selector config's iterations allow. */
class ConfigSelector : AdSelector {
    @JvmField
    var maxIteration = 0
}
