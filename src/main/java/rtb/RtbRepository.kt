package rtb

import android.content.Context
import com.ixtenix.felis.core.R
import com.ixtenix.felis.core.rtb.dto.ImpressionData
import com.ixtenix.felis.core.rtb.dto.RtbBodyData
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lanvitec.rtb.RtbApi
import org.json.JSONObject
import response.RtbResult
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.UUID

/**
 * The cross-promo ad server's RTB (Retrofit, JSON by Moshi): a bid request for one cross-promo ad
 * unit goes to the felis_lanvitec_rtb_url setting (prefs "lanviTecRtbUrl" overrides it).
 */
class RtbRepository(private val context: Context) {
    private val api by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(RtbApi::class.java)
    }

    private fun url(): String =
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("lanviTecRtbUrl", null)
            ?: context.getString(R.string.felis_lanvitec_rtb_url)

    /** Asks a bid for [adUnit]; the impression names the unit as the composer names it ("o7xp" "adunit"). */
    suspend fun request(adUnit: LanviTecAdUnit): RtbResult = withContext(Dispatchers.IO) {
        val imp = ImpressionData(ext = mapOf("o7xp" to mapOf("adunit" to adUnit.systemName.uppercase(), "api" to "1.0")))
        val response = api.postRequest(url(), RtbBodyData(UUID.randomUUID().toString(), listOf(imp))).execute()
        // No content (204) or an error is no bid.
        val body = response.body()?.string()?.ifEmpty { null } ?: return@withContext RtbResult(null)
        val seatBids = JSONObject(body).optJSONArray("seatbid") ?: return@withContext RtbResult(null)
        RtbResult(RtbResult.BodyData((0 until seatBids.length()).map { seatBids.getJSONObject(it) }.map { seat ->
            val bids = seat.optJSONArray("bid")
            RtbResult.SeatBid(bids?.let { (0 until it.length()).map { i -> RtbResult.Bid(it.getJSONObject(i).optString("adm")) } })
        }))
    }
}
