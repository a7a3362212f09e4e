/*
 * An abstract BaseSerializer subtype that adds no members of its own.
 */
package serialization;

import serialization.base.BaseSerializer;

public abstract class AbstractSerialCollector
extends BaseSerializer {
}
