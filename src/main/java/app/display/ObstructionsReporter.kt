package app.display

import app.engine.EngineMessenger

/** Tells the engine each change of the display obstructions, written by [serializer]. */
class ObstructionsReporter(val engine: EngineMessenger, val serializer: Any, val screenMetrics: Any?)
