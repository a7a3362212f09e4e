package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.Iterator;

/** JSON helpers of the RTB client. */
public class Utils {
    /** Copies the update's fields into the main node, merging objects that both hold; returns the main node. */
    public static JsonNode mergeJsonNode(JsonNode mainNode, JsonNode updateNode) {
        Iterator<String> fieldNames = updateNode.getFieldNames();
        while (fieldNames.hasNext()) {
            String fieldName = fieldNames.next();
            JsonNode jsonNode = mainNode.get(fieldName);
            if (jsonNode != null && jsonNode.isObject()) {
                mergeJsonNode(jsonNode, updateNode.get(fieldName));
            } else if (mainNode instanceof ObjectNode) {
                ((ObjectNode) mainNode).put(fieldName, updateNode.get(fieldName));
            }
        }
        return mainNode;
    }
}
