// Part of the stand-in for the Smaato SDK (not served): the VAST video player's presenter, which
// the app's callbacks hold and tell a click's result; this stand-in plays no VAST video, so both
// reports do nothing.
package com.smaato.sdk.video.vast.vastplayer;

public class VastVideoPlayerPresenter {
    public void onClickSuccess() {
    }

    public void onClickFailure() {
    }
}
