package mediation

/** One ad source of a mediation setup; [details] holds the source's own value, if any. */
class AdSourceConfig(@JvmField val type: MediationType, @JvmField val details: Details?) {
    class Details(@JvmField val value: Any?)
}
