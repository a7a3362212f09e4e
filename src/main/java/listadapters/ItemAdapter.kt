package listadapters

/** The screens name the load-state row's adapter here; it is items.ItemAdapter. */
typealias ItemAdapter = items.ItemAdapter
