package com.ixtenix.engine.compliance

import androidx.fragment.app.FragmentActivity
import com.ixtenix.compliance.core.ComplianceController
import com.ixtenix.engine.R
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import lib.felis.core.compliance.ComplianceManager
import lib.felis.core.compliance.ComplianceNetworkingService
import sdk.games.compliance.api.model.AppContext
import java.util.Locale

/**
 * What the game activity's onCreate does for compliance: it creates the compliance SDK, hands it
 * to felis's ComplianceManager for [uid] and returns the engine's binding over them.
 */
fun createComplianceBinding(activity: FragmentActivity, engineMessenger: EngineMessenger, uid: String?): ComplianceBinding {
    val compliance = ComplianceController(
        activity.applicationContext,
        { event -> FelisErrorReporting.reportBreadcrumb("Compliance", event.toString()) },
        ComplianceNetworkingService(activity.getString(R.string.compliance_server_url)),
    )
    val appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
    val appContext = AppContext(activity.packageName, appVersion, Locale.getDefault().language)
    ComplianceManager.getInstance().init(compliance, appContext, uid ?: "")
    return ComplianceManagerWrapper(activity, activity, engineMessenger)
}
