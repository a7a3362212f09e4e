package mapping

/** Maps the config's sections; the repository parses with the mapping functions beside it. */
class ConfigMapper
