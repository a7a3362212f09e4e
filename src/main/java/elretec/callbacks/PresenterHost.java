package elretec.callbacks;

/**
 * What the VAST player's callbacks are handed; they cast it to PresenterWrapper.
 */
public interface PresenterHost {
}
