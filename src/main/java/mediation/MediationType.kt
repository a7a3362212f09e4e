package mediation

/** How an ad source takes part in mediation. */
enum class MediationType { WATERFALL, TAIL_MEDIATION }
