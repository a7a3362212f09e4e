/*
 * Provides the "vibrate" system feature, which fetches the platform vibrator lazily and caches it
 * in a field that isSupported and vibrate share. isSupported requires both vibrator hardware and
 * the VIBRATE permission, while vibrate does not check the permission itself. vibrate turns an
 * amplitude level from 0 to 3 into a one-shot vibration, or cancels vibration when the level is 0.
 */
package com.ixtenix.system.feature.vibrate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.ixtenix.system.feature.SystemFeature;

import shared.common.diagnostics.logging.TraceLog;

import platform.compat.permissions.PermissionChecks;

public class VibrateSystemFeature implements SystemFeature,
        com.ixtenix.felis.core.info.systemfeature.vibrate.VibrateSystemFeature {
    // Vibration amplitudes indexed by amplitude level; level 0 cancels vibration.
    public static final int[] amplitudeLevels = new int[]{0, 85, 170, 255};

    public final Context context;
    public Vibrator vibrator;

    public VibrateSystemFeature(Context context) {
        this.context = context;
    }

    public final Vibrator getVibrator() {
        // A null lookup result is not remembered, so every later call tries the lookup again.
        if (vibrator == null) {
            // Android 12 (S) and later obtain the default vibrator through VibratorManager, while
            // older versions read VIBRATOR_SERVICE directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager =
                        (VibratorManager)context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibrator = vibratorManager.getDefaultVibrator();
            } else {
                vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        return vibrator;
    }

    /** The context comes with the constructor; there is nothing more to load. */
    @Override
    public void load(Context context) {
    }

    @Override
    public String getId() {
        return "vibrate";
    }

    @Override
    public boolean isSupported() {
        Vibrator vibrator = getVibrator();
        // Context.checkSelfPermission only exists from API 23 (M), so older versions go through
        // the PermissionChecks helper.
        return vibrator != null &&
                vibrator.hasVibrator() &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        context.checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED :
                        PermissionChecks.instance.checkPermission(context, Manifest.permission.VIBRATE) ==
                                PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void vibrate(int amplitudeLevel) {
        // The one-argument form uses a fixed duration of 50 ms.
        vibrate(amplitudeLevel, 50);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void vibrate(int amplitudeLevel, long milliseconds) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            TraceLog.log("VibrateSystemFeature",
                    "Unable to get vibrator system service");
            return;
        }

        // Level 0 stops any vibration in progress and returns without starting a new one.
        if (amplitudeLevel == 0) {
            vibrator.cancel();
            return;
        }

        // The level is used directly as an index: 1 gives 85, 2 gives 170 and 3 gives 255, while a
        // value outside 0–3 throws ArrayIndexOutOfBoundsException.
        int amplitude = amplitudeLevels[amplitudeLevel];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, amplitude);
            vibrator.vibrate(effect);
        } else {
            // Before API 26 (O) the amplitude cannot be set, so only the duration is used and
            // levels 1 to 3 feel the same.
            vibrator.vibrate(milliseconds);
        }
    }
}
