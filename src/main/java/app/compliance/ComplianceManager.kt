/*
 * Bridges the public compliance API onto the shared Compliance singleton, cast to
 * CompliancePreferenceCollector, by wiring its collaborators and forwarding calls to it. init must
 * run first. It builds settings from SdkConfig and optionally turns on file logging. It then gets
 * or creates the ComplianceAppComponent, copies its dependencies into the singleton, starts
 * advertising-id fetching and lifecycle observation, and sets initialized last. Listeners are
 * wrapped in ListenerEntry objects kept in a local map, so removeListener can pass the exact
 * wrapper that was registered with the singleton. The UI and notification paths launch on the
 * singleton's scope, so they depend on init having set the scope and component.
 */
package app.compliance

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import app.config3.ComplianceChecker
import app.config3.ComplianceListener
import app.config3.SdkConfig
import callback.CollectionCallback
import checker.ComplianceCheckerImpl
import compliance.collector.CompliancePreferenceCollector
import collector.ComplianceSettingsRepository
import com.ixtenix.compliance.api.data.ConsentData
import common.FileLogger
import common.LoggerHolder
import common.addSynchronized
import consent.ConsentCallbackHolder
import core.AppStore
import core.Compliance
import core.ComplianceSettings
import core.DistributionType
import di.ComplianceAppComponent
import di.ComponentHolder
import host.AndroidHostApp
import host.HostApp
import io.bidmachine.x0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ComplianceState
import preferences.PreferenceStateController
import settings.PreferenceSettingsController
import app.config3.ComplianceCallback
import updater.AdvertisingIdStateUpdater
import updater.IabDataVisibilityUpdater
import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.coroutines.resume

/**
 * The actual instance of the Compliance implementation.
 */
class ComplianceManager : app.config3.ComplianceManager {

    /**
     * Every method reads or writes through this cast singleton; the cast throws ClassCastException
     * if Compliance.instance is of another type.
     */
    internal val compliance = Compliance.instance as CompliancePreferenceCollector
    /**
     * Maps each caller's listener to the wrapper added to compliance.listeners, so removal can
     * hand back that same wrapper object.
     */
    private val listeners = HashMap<ComplianceListener, ListenerEntry>()
    private val resultMapper = ComplianceResultMapper()
    private val checkMapper = ComplianceCheckMapper()

    /**
     * Both are built once per manager with a reference to this instance, and the same objects are
     * returned by getChecker and getConsentData.
     */
    private val checker = ComplianceCheckerImpl(this)
    private val dataProvider = ComplianceDataProvider(this)


    override fun showPrivacyOptions(activity: Activity) {
        LoggerHolder.log("showPreferenceSettings")
        x0_2.u()
        LoggerHolder.log("showPreferenceSettingsInternal")
        // The controller's veto is checked before the showing flag, and the flag is set before the
        // launch, so a second call made before presentation starts returns early.
        if (!compliance.preferenceSettingsController.canShow()) {
            LoggerHolder.log("showPreferenceSettingsInternal - can't show, returning...")
        } else if (compliance.preferenceSettingsShowing) {
            LoggerHolder.log("showPreferenceSettingsInternal - already showing, return")
        } else {
            compliance.preferenceSettingsShowing = true
            // Any previous UI is disposed before a new one is made; the activity is held only
            // through a WeakReference, so the UI does not keep it from being collected.
            compliance.preferenceSettingsUi?.dispose()
            val preferenceSettingsUi = compliance.complianceAppComponent.createPreferenceSettingsUi()
            preferenceSettingsUi.activity = WeakReference(activity)
            // launch returns without waiting for presentation, so the coroutine may run after the
            // field assignment below.
            compliance.scope.launch { compliance.presentPreferenceSettings(preferenceSettingsUi) }
            compliance.preferenceSettingsUi = preferenceSettingsUi
        }
    }

    override fun showConsentDialog(activity: FragmentActivity, callback: ConsentCallbackHolder) {
      val pdCollectionCallback:CollectionCallback = CollectionCallback (callback)
      if (compliance.sharedPreferences.isCollected()) {
          // preferences were already collected, resume the waiting caller right away
          callback.continuation.takeIf { it.isActive }?.resume(Unit)
      } else {
          // Otherwise collection runs for the "all" collector id; the caller's continuation is not
          // touched here and travels inside the wrapped callback.
          compliance.collectPreferences(activity, "all", pdCollectionCallback)
      }
    }

    override fun load(arg: Context) {
    }

    override fun getVersion(): String {
        return "6.3.6"
    }

    override fun canShowPreferenceSettings(): Boolean {
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log("canShowPreferenceSettings")
        }
        // Logs only if init enabled debug logging; the answer comes from the controller alone and
        // ignores the showing flag that showPrivacyOptions also checks.
        return compliance.preferenceSettingsController.canShow()
    }

    override fun getConsentData(): ConsentData {
        return dataProvider
    }

    override fun isReady(): Boolean {
        return compliance.ready.get()
    }

    override fun setBirthYear(birthYear: Int) {
        // Stored under a fixed preference key with no range check, so any Int, including zero or
        // negatives, is written.
        compliance.sharedPreferences.put(birthYear, "O7Compliance_BirthYear")
    }

    override fun getChecker(): ComplianceChecker {
        return checker
    }

    override fun updateState(state: ComplianceCallback) {
        // Copies the callback's fields into the internal state, including isForced, which the
        // updateState call inside init does not pass.
        val complianceState = ComplianceState(state.uid, state.secondaryUid, state.countryCode, state.regionCode, state.isForced)
        compliance.updateState(complianceState)
    }

    override fun removeListener(listener: ComplianceListener) {
        // Unknown listeners are ignored; the wrapper leaves the local map before it is removed
        // from the singleton's list.
        listeners.remove(listener)?.let {
            x0_2.u()
            compliance.listeners.remove(it)
        }
    }

    override fun addListener(listener: ComplianceListener) {
        // Adding the same listener twice throws IllegalStateException, so callers must remove a
        // listener before adding it again.
        if (listeners.containsKey(listener)) {
            throw IllegalStateException("Check failed.")
        }

        //wrap and add listener
        val entry = ListenerEntry(resultMapper, listener)
        listeners[listener] = entry
        x0_2.u()
        compliance.listeners.add(entry)
        // A listener added after init has finished, while no load is running, gets one immediate
        // notification launched on the scope.
        if (!compliance.loading && compliance.initialized) {
            compliance.scope.launch { compliance.notifyListener(entry) }
        }
    }


    override fun collectPreferences(activity: Activity, preferenceCollectorId:String) {
        // Passes a null callback, so this method gives the caller no completion signal.
        compliance.collectPreferences(activity, preferenceCollectorId, null)
    }

    override fun init(context: Context, config: SdkConfig) {
        // Maps by ordinal, so the result depends on the declaration order of the config enum; for
        // example, ordinal 2 yields GOOGLE, and reordering that enum silently changes the mapping.
        val appStore = when (config.store.ordinal) {
            0 -> AppStore.DISABLE
            1 -> AppStore.AUTO
            2 -> AppStore.GOOGLE
            3 -> AppStore.AMAZON
            4 -> AppStore.HUAWEI
            else -> throw NoWhenBranchMatchedException()
        }
        val distribution = when (config.distribution.ordinal) {
            0 -> DistributionType.UNDEFINED
            1 -> DistributionType.CHINA
            2 -> DistributionType.GAMELOFT
            else -> throw NoWhenBranchMatchedException()
        }
        // A null provider stays null in the settings; otherwise it is wrapped in the adapter.
        val consentProvider = config.consentProvider?.let { ConsentProviderAdapter(it) }
        val dataConfig = ComplianceSettings(
            config.uid,
            config.secondaryUid,
            config.appId,
            config.appVersion,
            appStore,
            config.debugLogging,
            distribution,
            config.testMode,
            consentProvider
        )
        compliance.context = context
        if (config.debugLogging) {
            LoggerHolder.enabled = true
            // Logs go to the app's external files dir if it is available, otherwise to a path
            // built from the package name; for example, package a.b on Android 11+ gives
            // /sdcard/Android/data/a.b/files, with logs in its compliance subfolder.
            val externalFilesDir = context.getExternalFilesDir(null)
            var absolutePath = externalFilesDir?.absolutePath
            if (absolutePath == null) {
                val packageName = context.packageName
                absolutePath = try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + packageName + "/files"
                    } else {
                        "/sdcard/Android/data/$packageName/files"
                    }
                } catch (e: Exception) {
                    "/sdcard/Android/data/$packageName/files"
                }
            }
            LoggerHolder.fileLogger = FileLogger(File(absolutePath, "compliance"), Dispatchers.IO)
        }
        // Must be assigned before the component is built, because the component receives this
        // repository.
        compliance.complianceSettingsRepository = ComplianceSettingsRepository(dataConfig)
        val hostApp = HostApp.instance
        val settingsRepository = compliance.complianceSettingsRepository
        // The component is created only if the holder is empty, so a later init reuses the first
        // component, along with the settings repository and consent provider it was built with.
        if (ComponentHolder.instance == null) {
            ComponentHolder.instance = ComplianceAppComponent(
                hostApp, compliance, compliance, compliance, settingsRepository, dataConfig.consentProvider
            )
        }
        val component = ComponentHolder.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        compliance.complianceAppComponent = component
        compliance.scope = component.scopeProvider.get()
        compliance.dispatcher = component.dispatcherProvider.get()
        // Called only through the provider; the returned store is not kept here.
        component.complianceStoreProvider.get()
        compliance.sharedPreferences = component.sharedPreferencesProvider.get()
        compliance.checkerFactory = component.checkerFactoryProvider.get()
        compliance.settingsRepository = component.settingsRepository()
        // showPrivacyOptions and canShowPreferenceSettings both call canShow on this controller;
        // the cast requires the component's host app to be an AndroidHostApp.
        compliance.preferenceSettingsController = PreferenceSettingsController(
            component.sharedPreferencesProvider.get(),
            component.complianceServiceProvider.get(),
            component.settingsRepository(),
            component.checkerFactoryProvider.get(),
            component.preferenceCollector,
            component.complianceSettingsRepository,
            component.complianceStoreProvider.get(),
            (component.hostApp as AndroidHostApp).context
        )
        compliance.advertisingIdStateUpdater = AdvertisingIdStateUpdater(
            component.advertisingIdInfoManagerProvider.get(),
            component.checkerFactoryProvider.get(),
            component.sharedPreferencesProvider.get(),
            component.complianceServiceProvider.get()
        )
        // Each of the three contributions must be non-null, or init throws NullPointerException;
        // duplicates collapse when they are copied into the HashSet.
        val contributions = ArrayList<Any>(3)
        contributions.add(
            component.primaryContributionProvider.get()
                ?: throw NullPointerException("Set contributions cannot be null")
        )
        contributions.add(
            component.secondaryContributionProvider.get()
                ?: throw NullPointerException("Set contributions cannot be null")
        )
        contributions.add(
            component.tertiaryContributionProvider.get()
                ?: throw NullPointerException("Set contributions cannot be null")
        )
        val set: Set<Any> = if (contributions.isEmpty()) {
            Collections.emptySet()
        } else if (contributions.size == 1) {
            Collections.singleton(contributions[0])
        } else {
            Collections.unmodifiableSet(HashSet(contributions))
        }
        compliance.iabDataVisibilityUpdater = IabDataVisibilityUpdater(
            component.scopeProvider.get(),
            component.complianceCollector,
            component.sharedPreferencesProvider.get(),
            component.complianceServiceProvider.get(),
            component.configProvider.get(),
            component.vendorListProvider.get(),
            set,
            component.updaterDispatcherProvider.get()
        )
        compliance.consentDataStore = component.consentDataStoreProvider.get()
        compliance.advertisingIdInfoManager = component.advertisingIdInfoManagerProvider.get()
        compliance.screenManager = component.screenManagerProvider.get()
        compliance.processLifecycle = ProcessLifecycleOwner.get().lifecycle
        compliance.preferenceStateController =
            PreferenceStateController(compliance.consentDataStore, compliance.checkerFactory)
        // The singleton is registered as a listener before fetching starts, so the result of this
        // fetch can reach it.
        compliance.advertisingIdInfoManager.listeners.addSynchronized(compliance)
        compliance.advertisingIdInfoManager.fetchAdvertisingIdInfo()
        compliance.processLifecycle.addObserver(compliance)
        val uid = dataConfig.uid
        // With an empty uid no initial state is sent and a message is logged only when logging is
        // on, so the caller must call updateState; a non-empty uid sends a state that includes the
        // secondary uid when one is set.
        if (uid.length > 0) {
            val secondaryUid = dataConfig.secondaryUid
            compliance.updateState(
                if (secondaryUid != null) ComplianceState(uid, secondaryUid) else ComplianceState(uid)
            )
        } else if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log(
                "Loading compliance configuration failed. Invalid UID parameter detected. Call updateState() with proper values."
            )
        }
        // Set last, so addListener notifies immediately only after every field above has been
        // assigned.
        compliance.initialized = true
    }

    override fun clear() {
        // Only clears the active flag; listeners, the component and the stored settings stay in
        // place.
        compliance.active = false
    }

}
