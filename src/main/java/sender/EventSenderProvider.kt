package sender

import com.ixtenix.felis.core.R
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsApi
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.session.Session
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import di.AppComponent
import di.AppComponentImpl
import javax.inject.Provider
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The O7 analytics API (Retrofit, JSON by Moshi), where it posts to, and the headers of the
 * session that the events belong to.
 */
internal class EventSenderProvider(private val session: Provider<Session>, private val config: Provider<Config>) : Provider<O7AnalyticsApi> {
    private val api by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(O7AnalyticsApi::class.java)
    }

    override fun get(): O7AnalyticsApi = api

    /**
     * The events URL: on the config's primary backend host when it names one, else the
     * felis_analytics_url setting (prefs "analyticsUrl" overrides it).
     */
    suspend fun url(): String {
        config.get().getFeatureFlags()?.primary?.let { return "$it/o7/events" }
        val context = (AppComponent.requireAppComponent() as AppComponentImpl).context
        return context.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).getString("analyticsUrl", null)
            ?: context.getString(R.string.felis_analytics_url)
    }

    fun headers(): Map<String, String> = mapOf("sid" to session.get().getId().toString())
}
