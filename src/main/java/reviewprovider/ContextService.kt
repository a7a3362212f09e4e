package reviewprovider

import reviewdi.ReviewDependencies

/** Hands the review's dependencies to the part that loads it. */
class ContextService(val dependencies: ReviewDependencies)
