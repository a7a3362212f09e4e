/*
 * Implements the engine's file manager binding by forwarding share requests to the Share
 * implementation. Each call records a breadcrumb under the FileManager logger's tag and casts
 * share to ShareImpl. Text is shared immediately. A video is shared on ShareImpl's work dispatcher
 * inside this bridge's scope, and a failure is reported back to the engine. Image and screenshot
 * shares are launched in ShareImpl's own scope and dispatcher. Saving to the gallery always
 * throws.
 */
package filemanager

import app.engine.EngineMessenger
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.BreadcrumbLogger
import logging.Loggers
import share.Share
import share.ShareImpl
import share.model.ShareType

class FileManagerBridge(
    private val share: Share,
    private val engineMessenger: EngineMessenger,
    internal val scope: CoroutineScope
) : FileManagerBinding {
    override fun shareText(title: String?, body: String) {
        val logger = Loggers.get("FileManager") as BreadcrumbLogger
        FelisErrorReporting.reportBreadcrumb(logger.tag, "shareText title: $title, body: $body")
        // This cast throws ClassCastException if a different Share implementation is injected.
        val shareImpl = share as ShareImpl
        shareImpl.share(shareImpl.context, body, ShareType.TEXT, title)
    }

    override fun shareFile(path: String, type: String) {
        // Any type other than video, image or screenshot is ignored, with no breadcrumb.
        when (type) {
            "video" -> {
                val logger = Loggers.get("FileManager") as BreadcrumbLogger
                FelisErrorReporting.reportBreadcrumb(logger.tag, "shareVideo videoPath: $path")
                // The launch runs in the bridge's scope, so the result can be checked once the
                // work dispatcher returns.
                scope.launch {
                    val shareImpl = share as ShareImpl
                    val result = withContext(shareImpl.workDispatcher) {
                        shareImpl.shareVideoFile(path)
                    }
                    // Only a false result notifies the engine, sending _OnShareFileError to
                    // NativeInterface with an empty payload.
                    if (!result) {
                        engineMessenger.sendMessage(
                            "NativeInterface",
                            "_OnShareFileError",
                            ""
                        )
                    }
                }
            }
            "image" -> {
                val logger = Loggers.get("FileManager") as BreadcrumbLogger
                FelisErrorReporting.reportBreadcrumb(logger.tag, "shareAssetsImage assetPath: $path")
                val shareImpl = share as ShareImpl
                // The check runs before the launch, so an empty path throws
                // IllegalArgumentException to the caller rather than inside the coroutine.
                require(path.isNotEmpty()) { "Share image path should not be empty" }
                shareImpl.scope.launch(shareImpl.dispatcher) {
                    shareImpl.shareImageFile(path)
                }
            }
            "screenshot" -> {
                val logger = Loggers.get("FileManager") as BreadcrumbLogger
                FelisErrorReporting.reportBreadcrumb(logger.tag, "shareAssetsImage")
                val shareImpl = share as ShareImpl
                shareImpl.scope.launch(shareImpl.dispatcher) {
                    shareImpl.shareScreenshotImage()
                }
            }
            else -> {}
        }
    }

    override fun saveFileToGallery(path: String, type: String) {
        // Every call fails with IllegalStateException, whatever the path or type.
        throw IllegalStateException("FileManager is not available. Ensure the optional module is included.")
    }

}
