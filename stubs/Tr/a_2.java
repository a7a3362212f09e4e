// Part of the SuperAwesome SDK stand-in (tv.superawesome), which no registry serves, under the
// name that the adapters use: the SDK's start. It runs at once.
package Tr;

import android.app.Application;

public final class a_2 {
    private static boolean initialized;

    private a_2() {
    }

    public static void b(Application application) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
