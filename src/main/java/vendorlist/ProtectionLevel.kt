package vendorlist

/** The global vendor list that the compliance input payload carries ("gvl"); the payload only names it. */
class ProtectionLevel
