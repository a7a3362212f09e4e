package fetching

import runtime.AppInfo
import runtime.CommonQueryParams

/** The backend's common query parameters, by name. */
class ParamFetcher(private val params: CommonQueryParams, private val appInfo: AppInfo) {
    suspend fun fetchParameters(names: List<String>): Map<String, Any?> =
        params.build(null, appInfo.getUid() ?: "").filterKeys { it in names }
}
