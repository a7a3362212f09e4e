/*
 * Jackson fills both URL lists through setters that take raw JSON nodes and pass them to
 * parseAsList.
 */
package com.ixtenix.funnetworks.remoteconfig.data.model

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.annotate.JsonSetter

class ServiceDiscoveryConfigData {

    /**
     * Public reads, private writes; stays null until the bUs key is deserialized.
     */
    var baseUrls: List<String>? = null
        private set

    var eventsUrls: List<String>? = null
        private set

    // Accepts either a single string or an array of strings
    private fun parseAsList(node: JsonNode): List<String>? {
        return when {
            node.isTextual -> {
                listOf(node.asText())
            }
            node.isArray -> {
                // An array such as ["a","b"] gives ["a","b"], with every element turned into text
                // by asText.
                node.map { it.asText() }
            }
            else -> {
                // Any other node, such as a number or an object, resets the list to null instead
                // of throwing.
                null
            }
        }
    }

    @JsonSetter("bUs")
    fun setBaseUrls(node: JsonNode) {
        baseUrls = parseAsList(node)
    }

    @JsonSetter("eUs")
    fun setEventsUrls(node: JsonNode) {
        eventsUrls = parseAsList(node)
    }
}
