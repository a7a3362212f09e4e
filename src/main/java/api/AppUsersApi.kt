package api

import http.GetRequest
import http.QueryParams

interface AppUsersApi {
  /**
   * Declares no return type, so callers receive no response data.
   */
  @GetRequest("/rest/apps/appUsers")
  suspend fun fetchAppUsers(@QueryParams params: Map<String, String>)
}
