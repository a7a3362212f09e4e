/*
 * Pairs each engine-side permission name with an Android manifest permission string and looks them
 * up in either direction by scanning the three constants. Each lookup logs a warning and returns
 * null when no constant matches, so callers must handle null. For example, "Camera" maps to
 * Manifest.permission.CAMERA.
 */
package com.ixtenix.funnetworks.permission;

import android.Manifest;

import com.ixtenix.funnetworks.util.Logger;

/**
 * Maps engine permission names to native platform permissions.
 */
public enum Permission {
    MICROPHONE("Microphone", Manifest.permission.RECORD_AUDIO),
    WRITE_EXTERNAL_STORAGE("Storage", Manifest.permission.WRITE_EXTERNAL_STORAGE),
    CAMERA("Camera", Manifest.permission.CAMERA);

    private static final String TAG = Permission.class.getSimpleName();

    private final String enginePermission;
    private final String nativePermission;

    /**
     * @param nativePermission {@link Manifest.permission}
     */
    Permission(String enginePermission, String nativePermission) {
        this.enginePermission = enginePermission;
        this.nativePermission = nativePermission;
    }

    public static Permission getEnginePermission(String enginePermission) {
        for (Permission permission : values()) {
            // Calling equals on the constant's field means a null argument just fails to match and
            // yields null rather than an exception.
            if (permission.enginePermission.equals(enginePermission)) {
                return permission;
            }
        }

        Logger.warning(TAG, "No native permission found for engine permission: %s", enginePermission);
        return null;
    }

    public static Permission getNativePermission(String nativePermission) {
        for (Permission permission : values()) {
            // Matching is exact and case-sensitive against the full manifest permission string.
            if (permission.nativePermission.equals(nativePermission)) {
                return permission;
            }
        }

        Logger.warning(TAG, "No engine permission found for native permission: %s", nativePermission);
        return null;
    }

    public String getEnginePermission() {
        return enginePermission;
    }

    public String getNativePermission() {
        return nativePermission;
    }
}
