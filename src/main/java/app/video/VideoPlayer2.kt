/*
 * Holds the video event callback that other classes use to dispatch events.
 */
package app.video

import util.defaults.VideoEvent

class VideoPlayer2(val dispatcher: (VideoEvent) -> Unit)
