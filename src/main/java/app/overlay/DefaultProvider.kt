/*
 * Acts as a function object that returns a value chosen by the integer type given at construction.
 * Each invoke builds or fetches the value anew, so callers that need one shared value must cache
 * it themselves, as CounterBadgeView does with lazy. Types 0 to 2 supply the overlay's coroutine
 * scope and pixel sizes. Other types return SDK instances, a lock, a dispatcher, type tokens or
 * fixed constants. Type 23 and any unlisted type throw IllegalStateException instead of returning.
 */
package app.overlay

import L3.h_2
import N.A_2
import N.D_2
import N.Q_2
import N.S_2
import N.lightColors
import N.m_2
import Q.s_2
import S0.X_2
import ads.banner.CreativeApi
import android.view.View
import services.AppServices
import app.icon.ChangeableIconStore
import app.icon.api.ChangeableIcon
import app.iconstore.IconStore
import app.service.OptionalService
import app.util.AdSizeUtils
import com.iab.omid.library.outfit7.Omid
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import f1.j_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import o3.a0_2
import java.util.ServiceConfigurationError
import java.util.concurrent.locks.ReentrantLock

class DefaultProvider(val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            // Throws NullPointerException if AppServices has no instance yet.
            0 -> AppServices.instance!!.scope as CoroutineScope
            // 35dp converted to pixels; CounterBadgeView uses it for both width and height.
            1 -> AdSizeUtils.dpToPx(35)
            // 10dp in pixels, used as the badge's right and bottom margin.
            2 -> AdSizeUtils.dpToPx(10)
            3 -> {
                lightColors()
            }
            4 -> {
                1.0f
            }

            5 -> {
                m_2.a
            }

            6 -> {
                j_2(0)
            }

            7 -> {
                true
            }

            8 -> {
                A_2()
            }

            9 -> {
                D_2()
            }

            10 -> {
                S_2.a
            }

            11 -> {
                Q_2()
            }

            12 -> {
                // Picks the window layout backend matching the vendor API level
                var backend: P3.c_2? = null
                // Any Throwable while probing these classes is caught, leaving backend null
                // instead of propagating.
                try {
                    val classLoader = N3.m_2::class.java.classLoader
                    if (classLoader != null) {
                        // backend stays null when there is no class loader or the component lookup
                        // returns null; only a found component reaches the version checks.
                        val component = N3.j_2(classLoader, D5.d_2(classLoader)).a()
                        if (component != null) {
                            val consumerAdapter = D5.d_2(classLoader)
                            val vendorApiLevel = h_2.a()
                            // Checks run from the highest level down, so level 7 matches the >= 6
                            // branch, and level 0 or a negative level falls through to P3.c_2().
                            backend = when {
                                vendorApiLevel >= 9 -> P3.h_2(component, consumerAdapter)
                                vendorApiLevel >= 6 -> P3.g_2(component, consumerAdapter)
                                vendorApiLevel >= 2 -> P3.f_2(component, consumerAdapter)
                                vendorApiLevel == 1 -> P3.e_2(component, consumerAdapter)
                                else -> P3.c_2()
                            }
                        }
                    }
                } catch (e: Throwable) {
                }
                backend
            }

            13 -> {
                // A view of the IO pool that runs at most one task at a time, giving serial
                // execution off the main thread.
                Dispatchers.IO.limitedParallelism(1)
            }
            14 -> {
                CreativeApi("InMobi", setOf(5, 6), setOf(2, 5, 3, 6, 7, 8, 11, 12))
            }
            15 -> {
                eq.e_2.a.j()
            }

            16 -> {
                P.c_2.a
            }

            17 -> {
                // Returns a different generated view id on every invoke.
                View.generateViewId()
            }

            18 -> {
                a0_2.L(ge.b_2(2, null)) as String
            }

            // Moshi type token for Map<String, Any>.
            19 -> {
                com.squareup.moshi.Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
            }

            20 -> {
                ReentrantLock()
            }

            21 -> {
                // Splits the OMID version on hyphens, for example "1.2.3-abc" gives ["1.2.3",
                // "abc"].
                Omid.getVersion().split("-")
            }

            22 -> {
                s_2.b("Unexpected call to default provider")
            }

            23 -> {
                error(message = "CompositionLocal LocalHostDefaultProvider not present")
            }

            24 -> {
                // The list is always empty, so the loop never runs and this type returns null.
                val iterator = try {
                    listOf<OptionalService>().iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                val services = ArrayList<OptionalService>()
                while (iterator.hasNext()) {
                    val service = iterator.next()
                    service.load(Unit)
                    services.add(service)
                }
                if (services.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '${OptionalService::class.java.name}'"
                    )
                }
                services.firstOrNull()
            }

            25 -> {
                val iterator = try {
                    // Exactly one ChangeableIconStore is listed, so it is loaded with Unit and
                    // returned, and neither the size check nor requireNotNull can trip.
                    listOf<IconStore<Unit>>(ChangeableIconStore()).iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                val icons = ArrayList<IconStore<Unit>>()
                while (iterator.hasNext()) {
                    val icon = iterator.next()
                    icon.load(Unit)
                    icons.add(icon)
                }
                if (icons.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '${ChangeableIcon::class.java.name}'"
                    )
                }
                requireNotNull(icons.firstOrNull()) { "Changeable icon implementation is not included in build" }
            }

            26 -> {
                X_2.d
            }

            27 -> {
                IronSourceAdQuality.getInstance()
            }

            28 -> {
                // Reflectively calls the hidden static getProvider. The Result wrapper itself is
                // returned rather than the provider, so callers must unwrap it and handle a
                // failure.
                val result = runCatching {
                    val getProvider = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getProvider")
                    getProvider.isAccessible = true
                    getProvider.invoke(null)
                }
                result.exceptionOrNull()
                result
            }

            else -> {
                // Every type outside 0..28 ends here and throws IllegalStateException.
                error("CompositionLocal LocalLifecycleOwner not present")
            }
        }
    }
}
