// Stand-in for the Smaato SDK's entry point (com.smaato.sdk.core.SmaatoSdk), which no registry
// serves: it keeps the publisher id and the targeting that the app hands it; its ads (interstitial,
// rewarded, banner) load at once for any ad space.
package com.smaato.sdk.core;

import android.app.Application;

public final class SmaatoSdk {
    static Application application;
    static String publisherId;
    static Integer age;
    static Gender gender;

    private SmaatoSdk() {
    }

    public static void init(Application app, String publisher) {
        application = app;
        publisherId = publisher;
    }

    /** The app that init was given; the rewarded ads start their screen from it. */
    public static Application getApplication() {
        return application;
    }

    public static void setAge(Integer userAge) {
        age = userAge;
    }

    public static void setGender(Gender userGender) {
        gender = userGender;
    }
}
