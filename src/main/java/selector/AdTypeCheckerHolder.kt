package selector

/** The selection of a placement that picks as its ad type allows. */
class AdTypeCheckerHolder : AdSelector
