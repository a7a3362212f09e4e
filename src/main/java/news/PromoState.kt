package news

/** The state that a shown news page carries. */
class PromoState(
    /** News is ready again after this page; the engine then stays paused for it. */
    val newsReady: Boolean,
    /** The page's video plays again on resume. */
    val autoResume: Boolean,
    /** A page advance that came while paused happens on resume. */
    val advanceOnResume: Boolean,
)
