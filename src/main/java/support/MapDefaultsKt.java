/*
 * Default-argument bridges that look values up in a ComplianceConfig, which must be a
 * ComplianceConfigImpl or the cast throws. A non-null last argument throws
 * UnsupportedOperationException. The bit with value 2 in mask n replaces defaultValue with null,
 * so n 2 or 3 drops it while n 1 keeps it.
 */
package support;

import config.ComplianceConfigImpl;

public abstract class MapDefaultsKt {
    public static Object getOrDefaultValue(ComplianceConfig $this$toOrDefault, Object key, Object defaultValue, int n, Object object) {
        if (object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toOrDefault");
        }
        if ((n & 2) != 0) {
            defaultValue = null;
        }
        return ((ComplianceConfigImpl)$this$toOrDefault).valueOrDefault(key, defaultValue);
    }

    public static Object toOrDefault(ComplianceConfig $this$toOrDefault, String key, Object defaultValue, int n, Object object) {
        if (object != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toOrDefault");
        }
        if ((n & 2) != 0) {
            defaultValue = null;
        }
        ComplianceConfigImpl impl = (ComplianceConfigImpl)$this$toOrDefault;
        // A null key skips the lookup and returns defaultValue. For any other key, a stored null
        // is treated like a missing entry.
        if (key == null) {
            impl.getClass();
        } else {
            Object object2;
            Object object3 = object2 = impl.to(key);
            if (object2 != null) {
                return object3;
            }
        }
        return defaultValue;
    }
}
