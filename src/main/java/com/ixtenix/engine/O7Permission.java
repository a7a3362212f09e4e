/*
 * Maps the engine's permission names ("Microphone", "Camera") to Android manifest permission
 * strings and back. It also keeps a count of how often each permission was requested, stored in
 * the engine's SharedPreferences. Lookups scan values() in order; a miss logs a warning and yields
 * null, which the string-returning helpers pass on. Each constant builds its preference key once,
 * from its native permission.
 */
package com.ixtenix.engine;

import android.Manifest;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;

public enum O7Permission {
    Microphone("Microphone", Manifest.permission.RECORD_AUDIO),
    Camera("Camera", Manifest.permission.CAMERA);

    private static final String TAG = O7Permission.class.getSimpleName();
    /**
     * Prepended to the native permission to form the preference key, e.g. Camera stores its count
     * under "O7Permission.android.permission.CAMERA".
     */
    private static final String PERMISSION_PREFIX_PREF = "O7Permission.";

    private final String enginePermission;
    private final String nativePermission;
    private final String permissionPrefKey;

    O7Permission(String enginePermission, String nativePermission)
    {
        this.enginePermission = enginePermission;
        this.nativePermission = nativePermission;

        this.permissionPrefKey = PERMISSION_PREFIX_PREF + nativePermission;
    }

    /**
     * Returns null when the native string matches no constant, after getO7ForNativePermission has
     * already logged the miss.
     */
    public static String getEngineForNativePermission(String nativePermission) {
        O7Permission permission = getO7ForNativePermission(nativePermission);
        if (permission != null)
            return permission.getEnginePermission();
        return null;
    }

    public static String getNativeForEnginePermission(String enginePermission) {
        O7Permission permission = getO7ForEnginePermission(enginePermission);
        if (permission != null)
            return permission.getNativePermission();
        return null;
    }

    /**
     * The comparison calls equals on the constant's own name, so a null argument matches nothing
     * and ends in the warning and null return rather than an exception.
     */
    public static O7Permission getO7ForEnginePermission(String enginePermission) {
        for (O7Permission permission : O7Permission.values()) {
            if (permission.getEnginePermission().equals(enginePermission)) {
                return permission;
            }
        }

        Logger.warning(TAG, "O7Permission", "No native permission found for engine permission: %s", enginePermission);
        return null;
    }

    public static O7Permission getO7ForNativePermission(String nativePermission) {
        for (O7Permission permission : O7Permission.values()) {
            if (permission.getNativePermission().equals(nativePermission)) {
                return permission;
            }
        }

        Logger.warning(TAG, "O7Permission", "No engine permission found for native permission: %s", nativePermission);
        return null;
    }

    public String getEnginePermission() {
        return enginePermission;
    }

    public String getNativePermission() {
        return nativePermission;
    }

    /**
     * How many times has this permission been requested.
     */
    public int getTimesRequested(EngineHelper engineHelper)
    {
        // Defaults to 0 when the key was never written, so a permission that was never requested
        // reads as 0.
        return engineHelper.getSharedPreferences().getInt(permissionPrefKey, 0);
    }

    /**
     * Marks permission requested + 1
     */
    public void markPermissionRequested(EngineHelper engineHelper)
    {
        // Read-then-write: the current count comes from getTimesRequested and is written back
        // incremented, e.g. 2 becomes 3; apply updates memory at once and writes to disk
        // asynchronously.
        SharedPreferences.Editor editor = engineHelper.getSharedPreferences().edit();
        int timesRequested = getTimesRequested(engineHelper);
        editor.putInt(permissionPrefKey, timesRequested + 1).apply();
    }

    @Override
    public String toString()
    {
        return "O7Permission: " +
                "nativePermission = " + nativePermission + ", " +
                "enginePermission = " + enginePermission;
    }

}
