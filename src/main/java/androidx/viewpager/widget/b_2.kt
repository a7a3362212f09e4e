package androidx.viewpager.widget

/** A pager page under a scrambled name: [b] is its position, the key the pages sort by. */
class b_2(@JvmField val b: Int)
