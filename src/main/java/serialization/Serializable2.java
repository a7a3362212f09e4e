/*
 * A marker annotation with no members, kept at runtime so reflection can see it.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface Serializable2 {
}
