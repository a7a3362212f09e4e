package selectorfactory

/** Makes the processors of the selections' results (held by ad.selection.AdSelectorFactoryBundle). */
class AdSelectorProcessorFactory
