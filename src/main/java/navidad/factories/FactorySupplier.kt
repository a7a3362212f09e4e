/*
 * Acts as a function object whose invoke picks one of thirty branches by factoryId, casting
 * receiver to the type that branch expects. Branches read app resources, scan or load the storage
 * cache directory, initialize adapter environments, launch background work, build serializer
 * descriptors, open the renderer cache and probe for window extensions. A receiver of the wrong
 * type throws ClassCastException, and every id outside 0 to 28, negatives included, falls to the
 * else branch.
 */
package navidad.factories

import A.I0_2
import C.X_2
import Eq.C_2
import Eq.r_2
import Eq.v_2
import Gq.j0_2
import Gq.t0_2
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.iab.omid.library.outfit7.adsession.Partner
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import config.ResourceConfig
import connectivity.ConnectivityObserver
import facebook.FacebookAdAdapter
import factory.InstanceFactory
import fyber.FyberBannerAdapter
import fyber.FyberInterstitialAdapter
import fyber.FyberRewardedAdapter
import info.AppInfoProvider
import io.bidmachine.x0_2
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import manager.ActivityBoundManager
import omsdk.OmSessionFactory
import provider.ProviderBannerAdapter
import provider.ProviderInterstitialAdapter
import provider.ProviderRewardedAdapter
import renderer.RendererCacheFactory
import rendering.RendererViewAdapter
import storage.StorageCache
import storage.StorageMetadataStore
import support.initialize
import ui.HostFragment
import work.BackgroundWork
import work.BackgroundWorker
import zp.n_2

class FactorySupplier(@JvmField val receiver: Any?, @JvmField val factoryId: Int) : () -> Any? {
    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun invoke(): Any? = when (factoryId) {
        // Calls M only if it is set, and reports true either way.
        1 -> {
            (receiver as X_2).M?.invoke()
            true
        }

        2 -> {
            (receiver as u4.A_2).a.e.value
        }

        // Looks the version string up by name at run time; null means no such string resource
        // exists in this package.
        3 -> {
            receiver as AppInfoProvider
            val resources = receiver.context.resources
            val identifier = resources.getIdentifier(
                "o7inventory_implementation_version",
                "string",
                receiver.context.packageName
            )
            if (identifier != Resources.ID_NULL) resources.getString(identifier) else null
        }

        // Cases 4 to 6 run the same environment initialization for banner, interstitial and
        // rewarded provider adapters.
        4 -> {
            receiver as ProviderBannerAdapter
            receiver.environment.initialize(receiver)
        }

        5 -> {
            receiver as ProviderInterstitialAdapter
            receiver.environment.initialize(receiver)
        }

        6 -> {
            receiver as ProviderRewardedAdapter
            receiver.environment.initialize(receiver)
        }

        7 -> {
            receiver as Cq.e_2
            Eq.c_2(
                v_2.c(
                    "kotlinx.serialization.Polymorphic",
                    Eq.d_2.a,
                    emptyArray<SerialDescriptor>(),
                    I0_2(receiver, 3)
                ),
                receiver.a
            )
        }

        // Files are visited oldest-modified first, so the LinkedHashSet returns entry names in
        // that order while each kept file's length is added to cache.totalSize; a null listing
        // yields an empty set.
        8 -> {
            val names = LinkedHashSet<String>()
            val cache = receiver as StorageCache
            val files = cache.directoryProvider.get().listFiles()
            if (files != null) {
                files.sortBy { it.lastModified() }
                for (file in files) {
                    val name = file.name
                    // The metadata file and unfinished downloads are not cache entries.
                    if (name != "StorageCacheMetadata" && !name.endsWith(".temp")) {
                        cache.totalSize += file.length()
                        names.add(name)
                    }
                }
            }
            names
        }

        9 -> {
            val map = ConcurrentHashMap<String, Map<String, String>>()
            val store = receiver as StorageMetadataStore
            val directoryProvider = store.directoryProvider
            // With no metadata file the result is an empty map; a truncated or malformed file
            // makes the reads below throw EOFException or UTFDataFormatException instead.
            if (File(directoryProvider.get(), "StorageCacheMetadata").exists()) {
                val metadata = HashMap<String, Map<String, String>>()
                val metadataFile = File(directoryProvider.get(), "StorageCacheMetadata")
                // Layout: a version short, the entry count, then per entry its key and a string map.
                DataInputStream(BufferedInputStream(FileInputStream(metadataFile))).use { input ->
                    input.readShort()
                    // The leading short is read and discarded, so no version check happens; an
                    // entryCount of zero leaves the map empty.
                    val entryCount = input.readInt()
                    repeat(entryCount) {
                        val values = HashMap<String, String>()
                        val key = input.readUTF()
                        val valueCount = input.readInt()
                        repeat(valueCount) {
                            values[input.readUTF()] = input.readUTF()
                        }
                        metadata[key] = values
                    }
                }
                // Entries are parsed into a plain HashMap first and copied into the concurrent map
                // only after the whole file was read.
                map.putAll(metadata)
            }
            map
        }

        10 -> {
            receiver as r_2
            t0_2.a(receiver, receiver.k)
        }

        11 -> {
            receiver as BackgroundWorker
            // Launches BackgroundWork on the worker's own scope without waiting; the branch yields
            // Unit, not the Job.
            receiver.scope.launch(block = BackgroundWork(receiver))
            Unit
        }

        12 -> {
            (receiver as ConnectivityObserver).context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        13 -> {
            val fragment = receiver as HostFragment
            // requireActivity throws IllegalStateException when the fragment is not attached to an
            // activity.
            val hostActivity = fragment.requireActivity()
            val factory = InstanceFactory(hostActivity, 1)
            ActivityBoundManager.holder.getInstance(hostActivity, factory)
        }

        14 -> {
            FacebookPlacementData.fromMap((receiver as FacebookAdAdapter).placements)
        }

        // Builds the OM SDK Partner from the configured name and version.
        15 -> {
            val partnerConfig = (receiver as OmSessionFactory).partnerConfig
            Partner.createPartner(
                partnerConfig.name,
                partnerConfig.version
            )
        }

        16 -> {
            v_2.c(
                "kotlin.Unit",
                C_2.a,
                emptyArray<SerialDescriptor>(),
                I0_2(receiver as j0_2, 10)
            )
        }

        17 -> ApsInterstitialActivity.a(receiver as ApsInterstitialActivity)
        18 -> {
            // An empty resource string is returned as null.
            val text = (receiver as ResourceConfig).context.getString(2132082984)
            if (text.length > 0) text else null
        }

        19 -> {
            val adContext = receiver as RendererCacheFactory
            val oldFile = File(
                adContext.context.getExternalFilesDir(null),
                "o7inventoryRendererCache"
            )
            // Entries left from an earlier session are dropped before the cache is opened.
            if (oldFile.exists()) {
                // Each file is deleted but the directory itself is kept; null entries and a null
                // listing are skipped.
                oldFile.listFiles()?.run { forEach { file -> file?.delete() } }
            }
            // The value passed on is 1024 × 10 × 1024 = 10,485,760.
            val byteCount = n2.u_2(1024L * 10 * 1024)
            val databaseProvider = l2.b_2(adContext.context)
            val result = n2.x_2(oldFile, byteCount, databaseProvider)
            result
        }

        20 -> (receiver as Array<*>).iterator()
        21 -> receiver as S0.g_2
        22 -> {
            val source = receiver as f1.y_2
            // Packs a into the high 32 bits and b into the low 32; masking b stops a negative
            // value from filling the high half, so a=1, b=-1 gives 0x1FFFFFFFF.
            f1.w_2((source.a.toLong() shl 32) or (source.b.toLong() and 0xffffffffL))
        }
        23 -> {
            // Yields true only if WindowExtensionsProvider declares a public getWindowExtensions
            // returning WindowExtensions; if either class or the method is absent, loadClass or
            // getDeclaredMethod throws instead of returning false.
            val windowExtensionsProviderClass = ((receiver as Ac.b_2).b as ClassLoader).loadClass(
                "androidx.window.extensions.WindowExtensionsProvider"
            ) as Class<*>
            val getWindowExtensionsMethod: Method = windowExtensionsProviderClass.getDeclaredMethod(
                "getWindowExtensions"
            )

            val windowExtensionInterface: Class<*> = ((receiver as Ac.b_2).b as ClassLoader).loadClass(
                "androidx.window.extensions.WindowExtensions"
            ) as Class<*>
            getWindowExtensionsMethod.returnType == windowExtensionInterface &&
                Modifier.isPublic(getWindowExtensionsMethod.modifiers)
        }

        // Cases 24 to 26 read placement data from the Fyber banner, interstitial and rewarded
        // adapters respectively.
        24 -> FyberPlacementData.fromMap((receiver as FyberBannerAdapter).placements)
        25 -> FyberPlacementData.fromMap((receiver as FyberInterstitialAdapter).placements)
        26 -> FyberPlacementData.fromMap((receiver as FyberRewardedAdapter).placements)
        27 -> (receiver as L.l).a.a
        // Clears F, then passes the node through three calls in a fixed order and reports true;
        // the else branch does the same for L.w_2 after clearing A_3.
        28 -> {
            val node = receiver as L.t_2
            node.F = null
            n_2.M(node)
            lr.b_2.G(node)
            x0_2.z(node)
            true
        }

        // Id 0 wraps the host's renderer view in a RendererViewAdapter.
        0 -> {
            receiver as RendererHost
            RendererViewAdapter(receiver.rendererView)
        }

        else -> {
            // Reached by any id outside 0 to 28, so an unknown id fails only if the receiver is
            // not an L.w_2.
            val node = receiver as L.w_2
            node.A_3 = null
            n_2.M(node)
            lr.b_2.G(node)
            x0_2.z(node)
            true
        }
    }
}
