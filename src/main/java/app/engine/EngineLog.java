/*
 * Holds the shared logger tagged EngineMessenger for the engine package.
 */
package app.engine;

public abstract class EngineLog {
    public static final logging.Logger2 LOG = logging.LoggerFactory.getLogger("EngineMessenger");
}
