/*
 * Retrofit endpoint that posts an RTB request body as JSON and returns the raw response body.
 */
package lanvitec.rtb

import com.ixtenix.felis.core.rtb.dto.RtbBodyData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * RTB integration API.
 */
interface RtbApi {
    /**
     * Because the path is encoded, the caller can pass a full target path and its slashes stay
     * unescaped.
     */
    @Headers("Content-Type: application/json")
    @POST("{baseUrl}")
    fun postRequest(
        @Path(value = "baseUrl", encoded = true) baseUrl: String,
        @Body body: RtbBodyData
    ): Call<ResponseBody>

}
