// Part of the Vungle SDK stand-in (com.vungle.ads): the options of a full-screen ad's play.
package com.vungle.ads;

public class AdConfig {
    private boolean backButtonImmediatelyEnabled;
    private int adOrientation;

    public boolean getBackButtonImmediatelyEnabled() {
        return backButtonImmediatelyEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean value) {
        backButtonImmediatelyEnabled = value;
    }

    public int getAdOrientation() {
        return adOrientation;
    }

    public void setAdOrientation(int value) {
        adOrientation = value;
    }
}
