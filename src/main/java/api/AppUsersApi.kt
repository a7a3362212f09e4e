/*
 * Declares a Retrofit GET of /rest/apps/appUsers that sends every map entry as a query parameter.
 */
package api

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface AppUsersApi {
  @GET("/rest/apps/appUsers")
  suspend fun fetchAppUsers(@QueryMap params: Map<String, String>)
}
