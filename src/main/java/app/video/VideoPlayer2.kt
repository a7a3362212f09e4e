package app.video

import navidad.factories.CallbackDispatcher

/**
 * Holds the dispatcher through which every video event of the view is sent.
 */
class VideoPlayer2(val dispatcher: CallbackDispatcher)
