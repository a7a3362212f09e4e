package share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import share.model.ShareType
import java.io.File

/**
 * Opens the share sheet from the activity: a text as it is, a file through the app's file
 * provider, a screenshot as a PNG in the cache. Files are read on [workDispatcher]; the sheet opens
 * on [dispatcher].
 */
class ShareImpl(
    val context: Activity,
    val scope: CoroutineScope,
    val dispatcher: CoroutineDispatcher = Dispatchers.Main,
    val workDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : Share {
    fun share(context: Context, content: String, type: ShareType, title: String?) {
        val send = Intent(Intent.ACTION_SEND).setType(type.mimeType)
        if (type == ShareType.TEXT) {
            send.putExtra(Intent.EXTRA_TEXT, content)
        } else {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(content)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        title?.let { send.putExtra(Intent.EXTRA_SUBJECT, it) }
        context.startActivity(Intent.createChooser(send, title))
    }

    /** False when there is no such video. */
    suspend fun shareVideoFile(path: String): Boolean = shareFile(File(path), ShareType.VIDEO)

    suspend fun shareImageFile(path: String): Boolean = withContext(workDispatcher) { shareFile(File(path), ShareType.IMAGE) }

    /** Shares what the game screen shows now. */
    suspend fun shareScreenshotImage(): Boolean {
        val root = context.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = withContext(workDispatcher) {
            File(File(context.cacheDir, "share").apply { mkdirs() }, "screenshot.png").also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        return shareFile(file, ShareType.IMAGE)
    }

    private suspend fun shareFile(file: File, type: ShareType): Boolean {
        if (!file.isFile) return false
        val uri = FileProvider.getUriForFile(context, context.packageName + ".share", file)
        withContext(dispatcher) { share(context, uri.toString(), type, null) }
        return true
    }
}
