/*
 * Reads the exp claim from the payload part of a JWT inside the token and returns it as a
 * BidTokenExpiry, or an ErrorResult with code -1 on any exception.
 */
package com.moloco.sdk.internal.bidtoken

import android.util.Base64
import com.moloco.sdk.internal.ErrorResult
import com.moloco.sdk.internal.ParseResult2
import com.moloco.sdk.internal.SuccessResult
import com.moloco.sdk.internal.TokenParseError
import org.json.JSONObject

internal class TokenExpiryParser(private val token: String) {

    fun parse(): ParseResult2 {
        return try {
            // Takes the second colon-separated piece, then splits it on dots; index 1 of that is
            // the Base64url payload segment.
            val jwtEncoded = token.split(":")[1].split(".")
            val chunk = Base64.decode(jwtEncoded[1], Base64.URL_SAFE).decodeToString()
            val json = JSONObject(chunk)
            SuccessResult(BidTokenExpiry(json.getLong("exp")))
        } catch (exception: Exception) {
            ErrorResult(TokenParseError(exception.toString(), -1))
        }
    }
}
