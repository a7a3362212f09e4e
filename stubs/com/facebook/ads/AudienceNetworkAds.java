// Stand-in for Meta Audience Network's SDK entry point (com.facebook.ads), which no registry serves:
// initialising always succeeds at once and is remembered for the process.
package com.facebook.ads;

import android.content.Context;

/**
 * Here initialize() always succeeds and calls its listener at once; the real SDK initialises
 * asynchronously and can report failure.
 */
public final class AudienceNetworkAds {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult() {
                    public boolean isSuccess() {
                        return true;
                    }

                    public String getMessage() {
                        return "initialized";
                    }
                });
            }
        }
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
