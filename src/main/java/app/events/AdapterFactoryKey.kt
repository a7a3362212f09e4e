/*
 * Identifies an adapter factory by SDK id, implementation id and an optional adapter type. Two
 * keys built from the same three values are equal and hash alike, so either one finds the same map
 * entry.
 */
package app.events

class AdapterFactoryKey(
    private val sdkId: String,
    private val implementationId: String,
    private val adapterType: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdapterFactoryKey) return false
        if (sdkId != other.sdkId) return false
        if (implementationId != other.implementationId) return false
        if (adapterType != other.adapterType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sdkId.hashCode()
        result = 31 * result + implementationId.hashCode()
        // A null adapter type adds 0 to the hash, and equals still tells a null type apart from
        // any other value.
        result = 31 * result + (adapterType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdapterFactoryKey(sdkId=$sdkId, implementationId=$implementationId, adapterType=$adapterType)"
    }
}
