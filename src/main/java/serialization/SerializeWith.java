/*
 * A runtime-visible annotation naming the serializer class to use; when no value is given it names
 * KSerializer itself.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.serialization.KSerializer;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface SerializeWith {
    public Class with() default KSerializer.class;
}
