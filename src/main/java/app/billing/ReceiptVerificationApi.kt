/*
 * Declares a Retrofit suspend call that posts a receipt body with caller-supplied headers and
 * returns the verification response, which may be null.
 */
package app.billing

import com.ixtenix.felis.billing.core.verification.VerificationResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ReceiptVerificationApi {
    @POST("/rest/receipts/v2/users")
    suspend fun verifyReceipt(@Body body: RequestBody, @HeaderMap headers: Map<String, String>): VerificationResponse?
}
