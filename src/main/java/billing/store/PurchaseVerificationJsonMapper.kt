/*
 * Converts between stored column values and domain values. Verification data goes to and from JSON
 * through a lazily obtained parser, and stored integers are turned back into the two state enums.
 * The parser must be assigned before any JSON conversion; PurchaseDatabase does this when it is
 * created.
 */
package billing.store

import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import dagger.Lazy
import json.JsonParser

internal class PurchaseVerificationJsonMapper
{

    // Reading this before it is assigned throws UninitializedPropertyAccessException.
    lateinit var jsonParser: Lazy<JsonParser>

    fun fromJson(json: String?): PurchaseVerificationDataImpl?
    {
        return if(json == null)
        {
            null
        }
        else
        {
            jsonParser.get().read(PurchaseVerificationDataImpl::class.java, json)
        }
    }

    fun toJson(purchaseVerificationData: PurchaseVerificationDataImpl?): String?
    {
        return if(purchaseVerificationData == null)
        {
            null
        }
        else
        {
            jsonParser.get().write(PurchaseVerificationDataImpl::class.java, purchaseVerificationData)
        }
    }

    fun toPurchaseState(ordinal: Int): PurchaseState
    {
        // The valid range is 0 up to the number of constants, exclusive. With three constants, for
        // example, -1 and 3 both throw.
        if(ordinal < 0 || ordinal >= PurchaseState.values().size)
        {
            throw IllegalStateException("Unknown ordinal value: '$ordinal'")
        }
        return PurchaseState.values()[ordinal]
    }

    fun toPurchaseProcessorState(ordinal: Int): PurchaseProcessorState
    {
        // The same range check as above, applied to the processor-state enum.
        if(ordinal < 0 || ordinal >= PurchaseProcessorState.values().size)
        {
            throw IllegalStateException("Invalid ordinal value: '$ordinal'")
        }
        return PurchaseProcessorState.values()[ordinal]
    }
}
