package connector

import com.ixtenix.engine.EngineBinding

/** Joins the app's parts to the engine of the game activity. */
class EngineConnector(val engine: EngineBinding)
