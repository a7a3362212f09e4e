/*
 * A SerializationException for an unrecognised field. The int constructor builds its message from
 * a fixed text and the index.
 */
package serialization;

import app.callbacks2.CommonUtils;

public class UnknownFieldException
extends SerializationException {
    public UnknownFieldException(String message) {
        super(message);
    }

    public UnknownFieldException(int index) {
        super(CommonUtils.appendInt(index, "An unknown field for index "));
    }
}
