/*
 * Holds an optional Android Context and uses it in three ways: it creates an AssetLoader, reads
 * asset files as text, and wires a TransportComponent graph of executor, backend registry, schema,
 * event store, schedulers, uploader and runtime. The context must be set, through the field or the
 * two-argument constructor, before readAssetText or buildComponent, since both fail on null. The
 * companion adds two stateless helpers: one gives a canonical directory path with a trailing
 * slash, and one guesses a MIME type, asking the JDK first, then an extension table, then falling
 * back to text/plain.
 */
package app.misc

import android.content.Context
import backends.BackendRegistryFactory
import backends.MetadataFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.t_2
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.Locale
import loaders.AssetLoader
import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import providers.CachingProvider
import providers.InstanceProvider
import scheduling.ClockFactory
import scheduling.DefaultSchedulerFactory
import scheduling.WorkSchedulerFactory
import store.DatabaseNameFactory
import store.EventStoreFactory
import store.SchemaFactory
import transport.ExecutorModule
import transport.RuntimeFactory
import transport.TransportComponent
import upload.UploaderFactory
import upload.WorkInitializerFactory

class AssetWebViewFactory() : t_2, LoaderFactory {

    @JvmField
    var context: Context? = null

    /**
     * The flag argument is not stored; only the context is kept.
     */
    constructor(context: Context?, flag: Boolean) : this() {
        this.context = context
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun canonicalDirPath(file: File): String {
            // The canonical path has "." and ".." segments and symlinks resolved by java.io.File,
            // and resolving can throw IOException.
            val canonicalPath = file.canonicalPath
            // "/data/files" becomes "/data/files/", while a path that already ends in a slash,
            // such as the root "/", is returned unchanged.
            return if (canonicalPath.endsWith("/")) canonicalPath else "$canonicalPath/"
        }

        @JvmStatic
        fun guessMimeType(name: String?): String {
            var mimeType: String? = null
            if (name != null) {
                // Let java.net guess first
                val fromJdk = URLConnection.guessContentTypeFromName(name)
                if (fromJdk != null) {
                    mimeType = fromJdk
                } else {
                    // Reached only when the JDK map gives no type. Only the text after the last
                    // dot counts, lowercased with the default locale, so "clip.WEBM" resolves to
                    // video/webm.
                    val dot = name.lastIndexOf('.')
                    if (dot != -1) {
                        mimeType = when (name.substring(dot + 1).lowercase(Locale.getDefault())) {
                            "htm", "html", "shtm", "shtml", "ehtml" -> "text/html"
                            "xht", "xhtm", "xhtml" -> "application/xhtml+xml"
                            "js", "mjs" -> "text/javascript"
                            "ogm", "ogv" -> "video/ogg"
                            "oga", "ogg", "opus" -> "audio/ogg"
                            "css" -> "text/css"
                            "json" -> "application/json"
                            "xml" -> "text/xml"
                            "jpg", "jpeg", "pjpeg", "pjp", "jfif" -> "image/jpeg"
                            "png" -> "image/png"
                            "gif" -> "image/gif"
                            "svg", "svgz" -> "image/svg+xml"
                            "tif", "tiff" -> "image/tiff"
                            "ico" -> "image/x-icon"
                            "bmp" -> "image/bmp"
                            "webp" -> "image/webp"
                            "apng" -> "image/apng"
                            "wasm" -> "application/wasm"
                            "m4a" -> "audio/x-m4a"
                            "m4v", "mp4" -> "video/mp4"
                            "mpg", "mpeg" -> "video/mpeg"
                            "mp3" -> "audio/mpeg"
                            "wav" -> "audio/wav"
                            "flac" -> "audio/flac"
                            "webm" -> "video/webm"
                            "mht", "mhtml" -> "multipart/related"
                            "gz", "tgz" -> "application/gzip"
                            "zip" -> "application/zip"
                            "pdf" -> "application/pdf"
                            "woff" -> "application/font-woff"
                            else -> null
                        }
                    }
                }
            }
            return mimeType ?: "text/plain"
        }
    }

    override fun build(registry: LoaderRegistry): Loader {
        // Each call creates a new AssetLoader over whatever context is set at that moment.
        return AssetLoader(context)
    }

    /**
     * The whole asset is decoded as UTF-8, which is Kotlin's bufferedReader default, and use
     * closes the stream. A null context throws NullPointerException, and an unknown path throws
     * IOException.
     */
    @Throws(IOException::class)
    fun readAssetText(path: String): String =
        context!!.assets.open(path).bufferedReader().use { it.readText() }

    fun buildComponent(): TransportComponent {
        // Fails fast with IllegalStateException naming the Context class, before any part of the
        // graph is built.
        val appContext = checkNotNull(context) { "${Context::class.java.canonicalName} must be set" }
        val component = TransportComponent()
        // The executor, backend registry, database name, event store and runtime go through
        // CachingProvider.wrap. The schema, clock and scheduler, uploader and work initializer
        // factories are passed as they are.
        component.executor = CachingProvider.wrap(ExecutorModule.PROVIDER)
        val contextProvider = InstanceProvider(appContext)
        component.context = contextProvider
        val metadataFactory = MetadataFactory(contextProvider)
        component.backendRegistry = CachingProvider.wrap(BackendRegistryFactory(contextProvider, metadataFactory))
        // Later steps read back component.context, schema, executor and backendRegistry, so each
        // field must be assigned before the step that reads it. Moving an assignment lower would
        // hand those factories a stale value.
        val storedContext = component.context
        component.schema = SchemaFactory(storedContext)
        val databaseName = CachingProvider.wrap(DatabaseNameFactory(storedContext))
        val schema = component.schema
        // This one wrapped event store is passed to the work scheduler, scheduler, uploader and
        // work initializer, often in several argument positions of the same call.
        val eventStore = CachingProvider.wrap(EventStoreFactory(schema, databaseName))
        component.eventStore = eventStore
        val clock = ClockFactory()
        val schedulerContext = component.context
        val workScheduler = WorkSchedulerFactory(schedulerContext, eventStore, clock)
        val executor = component.executor
        val backendRegistry = component.backendRegistry
        val scheduler = DefaultSchedulerFactory(executor, backendRegistry, workScheduler, eventStore, eventStore)
        val uploader = UploaderFactory(
            schedulerContext,
            backendRegistry,
            eventStore,
            workScheduler,
            executor,
            eventStore,
            eventStore
        )
        val workInitializer = WorkInitializerFactory(executor, eventStore, workScheduler, eventStore)
        // The runtime is assigned last because it needs the scheduler, uploader and work
        // initializer that the steps above build.
        component.runtime = CachingProvider.wrap(RuntimeFactory(scheduler, uploader, workInitializer))
        return component
    }
}
