package messaging

/** The same messenger as app.engine's, under the name that the billing and game-wall parts use. */
typealias EngineMessenger = app.engine.EngineMessenger
