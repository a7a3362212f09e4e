/*
 * Produces Base64 text from a payload XORed with a repeating key, built lazily from the
 * constructor string's bytes.
 */
package ads.privacy

import app.dispatch.encodeToStringBase64

/**
 * Base64 encoder that XOR-obfuscates payloads with a key before encoding.
 */
class KeyedBase64Encoder(keyMaterial: String) {

    private val key = lazy { keyMaterial.toByteArray() }

    fun encode(payload: ByteArray): String {
        val secret = key.value
        return if (secret.isEmpty() || payload.isEmpty()) {
            ""
        } else {
            // Key bytes cycle: with a 3-byte key, payload index 4 pairs with key index 1 (4 % 3).
            val shuffled = ByteArray(payload.size) { idx ->
                (payload[idx].toInt() xor secret[idx % secret.size].toInt()).toByte()
            }
            encodeToStringBase64(shuffled) ?: ""
        }
    }
}
