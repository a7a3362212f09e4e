package app.display

/** The display obstructions as the engine gets them. */
typealias DisplayObstructionsInfo = com.ixtenix.engine.obstructions.DisplayObstructionsInfoChangeMessage
