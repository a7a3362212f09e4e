/*
 * Routes video task results into the NativeMediaAd: a ready video URI is stored, a frame is
 * extracted from it, and the task is removed from the pending set. Every callback ends with
 * removePendingTask, so success and failure alike clear the task.
 */
package ads.nativemedia

import android.content.Context
import android.net.Uri
import mediatasks.VastTask
import mediatasks.VideoEventListener
import mediatasks.VideoListener
import mediatasks.VideoTask
import vast.VastRequest

class NativeMediaVideoListener(val adData: NativeMediaAd, val context: Context) : VideoListener, VideoEventListener {

    override fun onVideoUriReady(videoTask: VideoTask, videoFileUri: Uri) {
        adData.nativeMediaData.videoUri = videoFileUri
        adData.retrieveAndSaveImageFrame(context, videoFileUri)
        adData.removePendingTask(videoTask)
    }

    /**
     * The VAST path also keeps the VastRequest next to the URI.
     */
    override fun onVideoLoaded(task: VastTask, videoFileUri: Uri, vastRequest: VastRequest) {
        adData.nativeMediaData.vastRequest = vastRequest
        adData.nativeMediaData.videoUri = videoFileUri
        adData.retrieveAndSaveImageFrame(context, videoFileUri)
        adData.removePendingTask(task)
    }

    /**
     * Completion and failure only clear the task and store no media.
     */
    override fun onTaskCompleted(finishedTask: VideoTask) {
        adData.removePendingTask(finishedTask)
    }

    override fun onTaskFailed(task: VastTask) {
        adData.removePendingTask(task)
    }
}
