package api

import retrofit2.http.GET as GetRequest
import retrofit2.http.QueryMap as QueryParams

interface AppUsersApi {
  /**
   * Declares no return type, so callers receive no response data.
   */
  @GetRequest("/rest/apps/appUsers")
  suspend fun fetchAppUsers(@QueryParams params: Map<String, String>)
}
